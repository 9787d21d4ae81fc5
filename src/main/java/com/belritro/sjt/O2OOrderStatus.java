/*
 * Shows order status as fragment pages supplied by O2OStatusPageAdapter, with five tab layouts
 * that jump to pages 0 to 4 and an indicator image that slides under them. Tab clicks, back and
 * the options popup all go through the single onClick, while page changes come back through the
 * OnPageChangeListener methods, which move the indicator and set the title. initLayout must run
 * before initData because initData uses viewpager and title. A result code of 1 from a started
 * activity closes this screen and returns 1 to its own caller.
 */
package com.belritro.sjt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fangJDSliding.CatalogueActivity;
import com.belritro.sjt.bean.O2OStatusPageAdapter;

public class O2OOrderStatus extends FragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	/**
	 * linearLayout1 to linearLayout5 select pages 0 to 4 in onClick.
	 */
	private LinearLayout linearLayout1, linearLayout2, linearLayout3,
			linearLayout4, linearLayout5;
	private ViewPager viewpager;
	private O2OStatusPageAdapter adapter;
	private FragmentManager mFragmentManager;
	private TextView title;
	private LinearLayout more;
	private LinearLayout back;
	/**
	 * Indicator image moved in onPageScrolled.
	 */
	private ImageView img1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2o_order_status);
		mFragmentManager = getSupportFragmentManager();
		initLayout();
		initData();
	}

	private void initData() {
		adapter = new O2OStatusPageAdapter(mFragmentManager);
		viewpager.setAdapter(adapter);
		// Set by hand because installing the adapter does not call onPageSelected for the first
		// page.
		title.setText("全部");

	}

	private void initLayout() {
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
		linearLayout3 = (LinearLayout) findViewById(R.id.linearLayout3);
		linearLayout4 = (LinearLayout) findViewById(R.id.linearLayout4);
		linearLayout5 = (LinearLayout) findViewById(R.id.linearLayout5);

		title = (TextView) findViewById(R.id.title);
		back = (LinearLayout) findViewById(R.id.back);

		viewpager = (ViewPager) findViewById(R.id.view_page);

		// Keeps one page on each side of the current one alive.
		viewpager.setOffscreenPageLimit(1);

		img1 = (ImageView) findViewById(R.id.img1);

		more = (LinearLayout) findViewById(R.id.more);

		viewpager.addOnPageChangeListener(this);

		more.setOnClickListener(this);
		back.setOnClickListener(this);
		linearLayout1.setOnClickListener(this);
		linearLayout2.setOnClickListener(this);
		linearLayout3.setOnClickListener(this);
		linearLayout4.setOnClickListener(this);
		linearLayout5.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.more:
			// 选项
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.window_short, null);
			PopupWindow pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setFocusable(true);

			// 获取整个窗口中的位置坐标
			Rect outRect = new Rect();
			O2OOrderStatus.this.getWindow()
					.getDecorView().getWindowVisibleDisplayFrame(outRect);
			float density = getResources().getDisplayMetrics().density;

			// Here the offset is 5 rather than 6: with density 3 and a visible top of 72, y = 72 +
			// (int)(150 - 5) = 217.
			int y = outRect.top + (int) (50 * density - 5);

			WindowManager manager = getWindowManager();
			Display display = manager.getDefaultDisplay();
			int screenwidth = display.getWidth();
			LinearLayout linearLayout = (LinearLayout) view
					.findViewById(R.id.linearLayout);
			linearLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			int linearlength = linearLayout.getMeasuredWidth();// 布局的长度

			// Centred the same way: a screen 1440 wide and a menu 400 wide give x = 520.
			pop.showAtLocation((View) findViewById(R.id.order_all), Gravity.TOP,
					(screenwidth - linearlength) / 2, y);

			LinearLayout menu1 = (LinearLayout) view.findViewById(R.id.menu1);
			menu1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							MainActivity.class);
					O2OOrderStatus.this.startActivity(intent);
					O2OOrderStatus.this.finish();
				}
			});
			LinearLayout menu2 = (LinearLayout) view.findViewById(R.id.menu2);
			menu2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					boolean islogin = preferences.getBoolean("islogin", false);
					if (islogin) {
						Intent intent = new Intent(getApplicationContext(),
								MallActivity.class);
						O2OOrderStatus.this.startActivity(intent);
					} else {
						Intent intent = new Intent(getApplicationContext(),
								UserLogin.class);
						// The login screen gets a "mall" extra here; the cart branch adds a "cart"
						// extra instead.
						intent.putExtra("mall", "");
						O2OOrderStatus.this.startActivity(intent);
					}
					O2OOrderStatus.this.finish();
				}
			});
			LinearLayout menu3 = (LinearLayout) view.findViewById(R.id.menu3);
			menu3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					boolean islogin = preferences.getBoolean("islogin", false);
					if (islogin) {
						Intent intent = new Intent(getApplicationContext(),
								CartActivity2.class);
						O2OOrderStatus.this.startActivity(intent);
					} else {
						Intent intent = new Intent(getApplicationContext(),
								UserLogin.class);
						intent.putExtra("cart", "");
						O2OOrderStatus.this.startActivity(intent);
					}

					O2OOrderStatus.this.finish();

				}
			});

			LinearLayout menu4 = (LinearLayout) view.findViewById(R.id.menu4);
			menu4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							CatalogueActivity.class);
					O2OOrderStatus.this.startActivity(intent);
					O2OOrderStatus.this.finish();
				}
			});
			break;
		case R.id.linearLayout1:
			// Passing false jumps straight to the page without the scroll animation;
			// onPageSelected still updates the title.
			viewpager.setCurrentItem(0, false);

			break;

		case R.id.linearLayout2:

			viewpager.setCurrentItem(1, false);
			break;

		case R.id.linearLayout3:

			viewpager.setCurrentItem(2, false);
			break;

		case R.id.linearLayout4:

			viewpager.setCurrentItem(3, false);
			break;

		case R.id.linearLayout5:

			viewpager.setCurrentItem(4, false);
			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// The indicator is one tab wide and moves by position + offset widths: a width of 144,
		// position 1 and offset 0.5 give 216 pixels.
		img1.setTranslationX(img1.getWidth() * position + img1.getWidth()
				* positionOffset);

	}

	@Override
	public void onPageSelected(int position) {
		// Positions outside 0 to 4 leave the title unchanged.
		switch (position) {
		case 0:
			title.setText("全部");
			break;
		case 1:
			title.setText("待付款");
			break;
		case 2:
			title.setText("待消费");
			break;
		case 3:
			title.setText("待评价");
			break;
		case 4:
			title.setText("退款");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A result of 1 is passed on: this screen returns 1 with its own launching intent and
		// closes, so its caller also sees 1.
		if(resultCode==1){
			setResult(1, getIntent());
			finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
}
