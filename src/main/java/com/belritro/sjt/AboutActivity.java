/*
 * Shows an about page whose one image is fetched through the ImageLoader singleton, with a back
 * button and a "more" button. Each tap on "more" builds and shows a new dropdown popup just below
 * the status bar. Each of its four entries starts another screen and then finishes this one. Two
 * of them first read the "islogin" flag from default shared preferences to choose between their
 * target screen and the login screen.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.fangJDSliding.CatalogueActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AboutActivity extends Activity {
	private ImageView all_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		all_image=(ImageView) findViewById(R.id.all_image);
		
		LinearLayout layout_back = (LinearLayout) findViewById(R.id.back);
		layout_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		LinearLayout more = (LinearLayout) findViewById(R.id.more);
		more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.window_short, null);
				PopupWindow pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// A non-null background together with focusable lets the popup take the back key
				// and be dismissed by touches outside it.
				pop.setBackgroundDrawable(new BitmapDrawable());
				pop.setFocusable(true);
				//判断状态栏高度
				Rect frame = new Rect();
				// frame.top is the top of the visible area, which is the height used by the status
				// bar, so the popup sits under it.
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				// Fifty dp converted to pixels, minus 5 px and truncated: at density 2.0 this
				// gives 100 - 5 = 95 px.
				int yOffset = (int) (50*getResources().getDisplayMetrics().density-5);
				int width=getWindowManager().getDefaultDisplay().getWidth();
				// The popup view has not been laid out yet, so it is measured here; without this,
				// getMeasuredWidth would return 0.
				view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				// Centres the menu horizontally: on a 1080 px display with a 400 px menu, x =
				// (1080 - 400) / 2 = 340.
				int x = (width-view.findViewById(R.id.linearLayout).getMeasuredWidth())/2;
				pop.showAtLocation((View) findViewById(R.id.mall_setting), Gravity.TOP,x , frame.top+yOffset);
				LinearLayout menu1 = (LinearLayout) view.findViewById(R.id.menu1);
				menu1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(), MainActivity.class));
						finish();
					}
				});

				LinearLayout menu2 = (LinearLayout) view.findViewById(R.id.menu2);
				menu2.setOnClickListener(new OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						boolean boolean_login = preferences.getBoolean("islogin", false);
						// Logged-in users go straight to the mall. Everyone else goes to UserLogin
						// with an empty "mall" extra, so only the key sets this request apart from
						// the cart entry below.
						if (boolean_login) {
							startActivity(new Intent(getApplicationContext(), MallActivity.class));
						}else {
							Intent intent = new Intent(getApplicationContext(), UserLogin.class);
							intent.putExtra("mall", "");
							startActivity(intent);
						}
						finish();
					}
				});

				LinearLayout menu3 = (LinearLayout) view.findViewById(R.id.menu3);
				menu3.setOnClickListener(new OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						boolean bool = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("islogin", false);
						if (bool) {
							startActivity(new Intent(getApplicationContext(), CartActivity2.class));
						}else {
							Intent mIntent = new Intent(getApplicationContext(), UserLogin.class);
							mIntent.putExtra("cart", "");
							startActivity(mIntent);
						}
						finish();
					}
				});

				LinearLayout menu4 = (LinearLayout) view.findViewById(R.id.menu4);
				menu4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(), CatalogueActivity.class));
						finish();
					}
				});
			}
	});
		// The image loads asynchronously into all_image. The ImageLoader singleton must already
		// hold a configuration, or the library throws.
		ImageLoader.getInstance().displayImage("http://shop.example/ImgUpload/关于我们.jpg", all_image);
	}
}
