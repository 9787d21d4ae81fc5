/*
 * Shows and edits the signed-in member's profile. The stored name, password and member source are
 * read from default shared preferences. The account details and the default delivery address are
 * fetched on separate background threads, which post Message codes to handler so that views are
 * updated on the main thread. A new avatar comes from the camera or the gallery, is cropped where
 * needed through onActivityResult, and is uploaded as Base64 JPEG by postData. Edited fields come
 * back as result codes that trigger update(). The save button clears the login and returns to
 * MainActivity.
 */
package com.belritro.sjt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belritro.sjt.util.CommonUtility;
import com.belritro.sjt.util.HttpConn;
import com.belritro.sjt.util.PhotoZoomUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 用户设置界面
 * 
 */
public class UserInfo extends Activity {
	/**
	 * Avatar source chooser; a new Dialog is built on each tap of the avatar row.
	 */
	private Dialog dialog;
	/**
	 * One HttpConn instance shared by every background thread in this activity.
	 */
	private HttpConn httpget = new HttpConn();
	/**
	 * Set on the getUserInfo thread before message 1 is sent, so the handler reads it only after
	 * it has been assigned.
	 */
	private JSONObject accountInfo;
	private TextView username, nick_name, email_address, post_address,tv_idcade;
	private ImageView userhead;
	/**
	 * Progress dialog: the one from onCreate is dismissed in handler case 1, and postData replaces
	 * it with a new one.
	 */
	private Dialog pBar;
	/**
	 * Target file for the camera shot; set before capture and decoded when request code 1 returns.
	 */
	private File file;
	/**
	 * Latest picked or cropped avatar image; postData compresses and uploads whatever it holds.
	 */
	private Bitmap bitmap;
	private Uri fileUri;
	private String myname,pwd;
	private int memberSource;
	private DisplayImageOptions headoptions;
	private ImageView item4;
	private RelativeLayout  rlayout6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
		// A loading, empty-URI or failed avatar all show R.drawable.material; images are cached in
		// memory and on disk.
		headoptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.material)
				.showImageForEmptyUri(R.drawable.material)
				.showImageOnFail(R.drawable.material).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();

		pBar = new Dialog(this,R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		myname = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("name", "");
		pwd = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("pwd", "");
		memberSource=PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getInt("memberSource", 0);
		// Views are assigned in initLayout, so it must run before username.setText and before any
		// handler message arrives.
		initLayout();
		username.setText(myname);
		// The two requests run on separate threads, so their replies can reach the handler in
		// either order.
		getUserInfo();
		getAddress();
	}

	 private void getUserInfo() {
	 new Thread() {
	 public void run() {
	 StringBuffer result = null;
	
	 Message msg = Message.obtain();
	
	 try {
				
	 // The name goes into the path and the password into the body, both URL-encoded; for example
	 // "a b" is sent as "a+b".
	 result = httpget.postArray("/api/account/"
				+ URLEncoder.encode(myname, "utf-8")+"?MemberSource="+memberSource, "Pwd="+URLEncoder.encode(pwd, "utf-8"));
	 // The JSON key is read exactly as spelled, "AccoutInfo".
	 accountInfo = new JSONObject(result.toString()).getJSONObject("AccoutInfo");
				msg.what = 1;
	
	 } catch (JSONException e) {
	
	 // A JSON failure posts code 4; after an UnsupportedEncodingException, msg.what stays 0 and
	 // the handler's default branch ignores it.
	 msg.what = 4;
	 e.printStackTrace();
	
	 } catch (UnsupportedEncodingException e) {
		 
	 e.printStackTrace();
	 }
	 handler.sendMessage(msg);
	 }
	 }.start();
	 }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatch is on resultCode, not requestCode; other screens return custom codes 2–6 and
		// 101, while RESULT_OK (-1) is checked against requestCode.
		switch (resultCode) {
		case 2:
			// Code 2 restarts this screen so it reloads, then posts the current fields.
			finish();
			startActivity(new Intent(getApplicationContext(), UserInfo.class));
			update();
			break;
		case 5:
			startPhotoZoom(data.getData());
			break;
		case 3:
			// Codes 3 and 4 carry the edited text in the "type" extra; update() then sends both
			// fields to the server.
			nick_name.setText(data.getStringExtra("type"));
			update();
			break;
		case 4:
			email_address.setText(data.getStringExtra("type"));
			update();
			break;
		case 6:
			if (data != null) {
				// 获取裁剪后的结果数据
				Bundle extras = data.getExtras();
				if (extras != null) {
					// Code 6 only stores the cropped image; it is not shown or uploaded here.
					bitmap = extras.getParcelable("data");
				}

			}
			break;
		case 101:
			// Code 101 fills the identity text and locks rlayout6 the same way as an audited
			// account in handler case 1.
			tv_idcade.setText(data.getStringExtra("userIdCard"));
			rlayout6.setClickable(false);
			item4.setVisibility(View.INVISIBLE);
			break;
		case Activity.RESULT_OK:
			if (requestCode == 1) {
				// Decoding is done in two passes: the first reads only the bounds, to choose
				// inSampleSize for a 400×400 target. The orientation is read before decoding, so
				// the full decode can be rotated upright afterwards.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				int degree = CommonUtility.readPictureDegree(file.getAbsolutePath());
				BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
				// 计算inSampleSize的值
				opts.inSampleSize = CommonUtility.calculateInSampleSize(opts, 400, 400);
				// 根据计算出来的inSampleSize重新读取图片
				opts.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
				// 旋转图片
				bitmap = CommonUtility.rotateBitmap(bitmap, degree);
			} else if (requestCode == 2) {

				// A gallery pick is sent on to the cropper, which answers with request code 3.
				startPhotoZoom(data.getData());

			} else if (requestCode == 3) {
				if (data != null) {
					// 获取裁剪后的结果数据
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The cropper returns a small bitmap in the "data" extra because
						// startPhotoZoom sets return-data to true.
						bitmap = extras.getParcelable("data");
					}

				}
			}
			// Reached for every RESULT_OK request; an upload starts whenever bitmap is non-null.
			if (bitmap != null) {
				// 上传给服务器
				userhead.setImageBitmap(bitmap);
				postData();
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Built on the main thread during construction, so it is bound to the main looper, and all
	 * view changes from the worker threads happen here.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:

				pBar.dismiss();

				try {
					if (accountInfo.getString("Email") != "null") {
						email_address.setText(accountInfo.getString("Email"));
					}
					if (accountInfo.getString("Name") != "null") {
						nick_name.setText(accountInfo.getString("Name"));
					}
					if (accountInfo.getString("Photo") != "null") {
						ImageLoader.getInstance().displayImage(
								accountInfo.getString("Photo"), userhead,
								headoptions);
					}
					// When IdentificationIsAudit is "0", rlayout6 opens BindLongGuanJiaActivity
					// with request 102. Any other value shows IdentityCard, makes the row
					// unclickable and hides item4.
					if (accountInfo.getString("IdentificationIsAudit")!="null") {
						if (accountInfo.getString("IdentificationIsAudit").equals("0")) {
							rlayout6.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(UserInfo.this,BindLongGuanJiaActivity.class);
									UserInfo.this.startActivityForResult(intent, 102);
								}
							});
						}else{			 
							 tv_idcade.setText(accountInfo.getString("IdentityCard"));
							 rlayout6.setClickable(false);
							 item4.setVisibility(View.INVISIBLE);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 2:
				// obj holds the default address area with its commas removed, prepared by
				// getAddress.
				post_address.setText(msg.obj.toString());
				break;
			case 4:
				Toast.makeText(getBaseContext(), "获取用户信息失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(getBaseContext(), "获取收货地址失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 6:
				post_address.setText("无默认收货地址，请添加");
				break;
			case 3:
				// The server's "tip" value "1" means success; both outcomes close the activity,
				// and only the toast differs.
				if (msg.obj.toString().equals("1")) {
					Toast.makeText(getBaseContext(), "上传成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(getBaseContext(), "上传失败",
							Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void postData() {
		pBar = new Dialog(this,R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		new Thread() {
			@Override
			public void run() {
				// 压缩上传
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The image is written as JPEG at quality 100. Each '+' in the Base64 text becomes
				// %2B so that form decoding does not turn it into a space.
				bitmap.compress(CompressFormat.JPEG, 100, baos);
				StringBuffer result = httpget.postArray1(
						"/api/main/member/uploadpic.ashx", "memloginid=" + myname
								+ "&originalimage=" + Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT).replace("+", "%2B"));
				try {
					Message msg = new Message();
					msg.obj = new JSONObject(result.toString()).getString("tip");
					msg.what = 3;
					handler.sendMessage(msg);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Looks up the views and attaches the click handlers; it needs setContentView to have run
	 * first.
	 */
	public void initLayout() {
		item4=(ImageView)findViewById(R.id.item4);
		rlayout6=(RelativeLayout)findViewById(R.id.rlayout6);
		userhead = (ImageView) findViewById(R.id.userhead);

		LinearLayout back, layout;
		
		Button save;
		username = (TextView) findViewById(R.id.username);
		nick_name = (TextView) findViewById(R.id.nick_name);
		email_address = (TextView) findViewById(R.id.email_address);
		post_address = (TextView) findViewById(R.id.post_address);
		tv_idcade=(TextView)findViewById(R.id.tv_idcade);
		save = (Button) findViewById(R.id.save);
		layout = (LinearLayout) findViewById(R.id.rlayout);
		layout.setOnClickListener(new OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				dialog = new Dialog(UserInfo.this, R.style.dialog);
				dialog.setContentView(R.layout.dialog_userhead);
				dialog.getWindow().setGravity(Gravity.CENTER);
				TextView btn_take_photo = (TextView) dialog
						.findViewById(R.id.btn_take_photo);
				TextView btn_pick_photo = (TextView) dialog
						.findViewById(R.id.btn_pick_photo);
				Button btn_cancel = (Button) dialog
						.findViewById(R.id.btn_cancel);
				// 拍摄照片
				btn_take_photo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// 检查sd卡
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {

							try {
								// 使用指定的路径创建文件夹
								File dir = new File(
										Environment.getExternalStorageDirectory()
												+ "/img");
								// 如果文件夹不存在
								if (!dir.exists()) {
									// 创建文件夹
									dir.mkdirs();
								}
								// The name has one-second resolution; two shots in the same second
								// use the same file.
								String timeStamp = new SimpleDateFormat(
										"yyyyMMdd_HHmmss").format(new Date());
								file = new File(dir.getPath() + File.separator
										+ "IMG_" + timeStamp + ".jpg");
								// With EXTRA_OUTPUT set, the camera writes the full image to file,
								// so request 1 decodes that file rather than the returned Intent.
								fileUri = Uri.fromFile(file);
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra("orientation", 0);
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										fileUri);
								intent.putExtra(
										MediaStore.EXTRA_VIDEO_QUALITY, 1);
								startActivityForResult(intent, 1);
							} catch (ActivityNotFoundException e) {
								Toast.makeText(UserInfo.this, "没有找到储存目录",
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(UserInfo.this, "没有储存卡",
									Toast.LENGTH_LONG).show();
						}
					}
				});
				// 从相册选择
				btn_pick_photo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							dialog.dismiss();
							// Asks any app that can open images, with the result returned under
							// request code 2.
							Intent intent = new Intent(
									Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType("image/*");
							startActivityForResult(intent, 2);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(UserInfo.this, "未找到照片",Toast.LENGTH_LONG).show();
						}
					}
				});
				// 取消按钮
				btn_cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 销毁弹出框
						dialog.dismiss();
					}
				});
				// 显示
				dialog.show();
			}
		});
		// 返回键
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		findViewById(R.id.rlayout2).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The UserEdit screens are started with request 0; onActivityResult
						// identifies their reply by its resultCode.
						Intent intent = new Intent(getApplicationContext(),UserEdit.class);
						intent.putExtra("title", "姓名");
						intent.putExtra("text2", nick_name.getText().toString());
						startActivityForResult(intent, 0);
					}
				});

		findViewById(R.id.rlayout3)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								UserEdit.class);
						intent.putExtra("title", "邮箱");
						intent.putExtra("text3", email_address.getText()
								.toString());
						startActivityForResult(intent, 0);
					}
				});

		findViewById(R.id.rlayout4)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								DeliveryAddress1.class);
						startActivityForResult(intent, 0);

					}
				});

		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Logs out by clearing name, pwd and islogin; commit writes synchronously before
				// MainActivity is started.
				SharedPreferences.Editor sp = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext())
						.edit();
				sp.putString("name", "");
				sp.putString("pwd", "");
				sp.putBoolean("islogin", false);
				sp.commit();
				// 重置购物车
				HttpConn.cartNum = 0;
				MainActivity.instance.findViewById(R.id.num)
						.setVisibility(View.GONE);
				startActivity(new Intent(getApplicationContext(),
						MainActivity.class));
				finish();
			}
		});

	}

	/**
	 * A null URI is ignored. From KitKat on, the URI is resolved to a file path first. The crop is
	 * square (1:1) at 200×200 and comes back in extras under request 3.
	 */
	public void startPhotoZoom(Uri uri) {
		if (uri == null) {
			return;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String url = PhotoZoomUtil.getPath(this, uri);
			intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		// 是否返回bitmap对象 相反的是 MediaStore.EXTRA_OUTPUT 是指定Uri
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Posts the nickname and email shown on screen, with RealName and QQ sent empty; the response
	 * is not read.
	 */
	public void update() {
		new Thread() {
			public void run() {
				httpget.postArray("/api/UpdateAccount",
						"RealName=" 
								+ "&Name="
								+ nick_name.getText().toString() 
								+ "&Email="
								+ email_address.getText().toString()
								+ "&MemLoginID=" 
								+ myname 
								+ "&QQ=");
			}
		}.start();
	}

	/**
	 * A "return" of "0" posts code 6 (no default address). Otherwise Data.Area is posted with
	 * commas removed, for example "A,B,C" becomes "ABC" under code 2. A JSON failure posts code 5.
	 */
	public void getAddress() {
		new Thread() {
			@Override
			public void run() {
				StringBuffer result = httpget.getArray("/api/getmemberaddressisdefault/?MemLoginID="+ myname);
				Message msg = Message.obtain();
				try {
					JSONObject data = new JSONObject(result.toString());
					if (data.getString("return").equals("0")) {
						msg.what = 6;
					} else {
						msg.obj = data.getJSONObject("Data").getString("Area")
								.replace(",", "");
						msg.what = 2;
					}
				} catch (JSONException e) {
					msg.what = 5;
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();

	}
}
