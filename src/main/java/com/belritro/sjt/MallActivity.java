package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangJDSliding.CatalogueActivity;
import com.belritro.sjt.util.HttpConn;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MallActivity extends Activity {
	private RelativeLayout navigation_home, navigation_cart,
			navigation_nearshop, navigation_classify;
	private TextView tv_help, tv_rechange;
	private HttpConn httpget = new HttpConn();
	private PullToRefreshScrollView scrollView;
	private Dialog dialog;
	private DisplayImageOptions options; // 加载图片核心类DisplayImageOptions
	private int unreadCount;
	private RelativeLayout lsearch;
	private ImageView userhead;

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					scrollView.onRefreshComplete();
					((TextView) findViewById(R.id.username))
							.setText(PreferenceManager
									.getDefaultSharedPreferences(
											getApplicationContext()).getString(
											"username", ""));
					final String headImg = ((JSONObject) msg.obj)
							.getString("Photo");
					final double money = ((JSONObject) msg.obj)
							.getDouble("AdvancePayment");
					final String score = ((JSONObject) msg.obj)
							.getString("Reward");
					((TextView) findViewById(R.id.mall_money)).setText("￥"
							+ new DecimalFormat("0.00").format(money));
					((TextView) findViewById(R.id.mall_integral))
							.setText(score);
					findViewById(R.id.mall_linear)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											MallActivity.this,
											TangBiActivity.class);
									intent.putExtra("username",
											PreferenceManager
													.getDefaultSharedPreferences(
															getApplicationContext())
													.getString("username", ""));
									intent.putExtra("head", headImg);
									intent.putExtra("moeny", money);
									intent.putExtra("score", score);
									startActivity(intent);
								}
							});
					tv_rechange.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MallActivity.this,
									TangBiActivity.class);
							intent.putExtra("username", PreferenceManager
									.getDefaultSharedPreferences(
											getApplicationContext()).getString(
											"username", ""));
							intent.putExtra("head", headImg);
							intent.putExtra("moeny", money);
							intent.putExtra("score", score);
							startActivity(intent);
						}
					});
					if (!headImg.equals("null")) {
						ImageLoader.getInstance().displayImage(headImg,
								userhead, options);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				if (HttpConn.toPayNum > 0) {
					findViewById(R.id.num1).setVisibility(View.VISIBLE);
					if (HttpConn.toPayNum > 99) {
						((TextView) findViewById(R.id.num1)).setText("99+");
					} else {
						((TextView) findViewById(R.id.num1))
								.setText(HttpConn.toPayNum + "");
					}
				} else if (HttpConn.toPayNum == 0) {
					findViewById(R.id.num1).setVisibility(View.GONE);
				}
				if (HttpConn.toShipNum > 0) {
					findViewById(R.id.num2).setVisibility(View.VISIBLE);
					if (HttpConn.toShipNum > 99) {
						((TextView) findViewById(R.id.num2)).setText("99+");
					} else {
						((TextView) findViewById(R.id.num2))
								.setText(HttpConn.toShipNum + "");
					}
				} else if (HttpConn.toShipNum == 0) {
					findViewById(R.id.num2).setVisibility(View.GONE);
				}
				if (HttpConn.toReceiveNum > 0) {
					findViewById(R.id.num3).setVisibility(View.VISIBLE);
					if (HttpConn.toReceiveNum > 99) {
						((TextView) findViewById(R.id.num3)).setText("99+");
					} else {
						((TextView) findViewById(R.id.num3))
								.setText(HttpConn.toReceiveNum + "");
					}
				} else if (HttpConn.toReceiveNum == 0) {
					findViewById(R.id.num3).setVisibility(View.GONE);
				}
				break;
			case 3:
				if (unreadCount == 0) {
					findViewById(R.id.circle)
							.setVisibility(View.GONE);
				} else {
					findViewById(R.id.circle)
							.setVisibility(View.VISIBLE);
					if (unreadCount > 99) {
						((TextView) findViewById(R.id.circle)).setText("99+");
					} else {
						((TextView) findViewById(R.id.circle))
								.setText(unreadCount + "");
					}
				}
				scrollView.onRefreshComplete();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall);
		userhead = (ImageView) findViewById(R.id.userhead);
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.material)
				.showImageForEmptyUri(R.drawable.material)
				.showImageOnFail(R.drawable.material).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected void onResume() {
		getNetwork();
		initLayout();
		getInfo();
		getMessage();
		super.onResume();
	}

	private void getNetwork() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

		if (mNetworkInfo != null) {

			if (!mNetworkInfo.isConnected()) {

				Toast.makeText(getApplicationContext(), "网络不通",
						Toast.LENGTH_SHORT).show();

			}

		} else {
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.dialog_internet);

			dialog.getWindow().setGravity(Gravity.CENTER);
			Button ok = (Button) dialog.findViewById(R.id.ok);
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					onResume();
				}
			});
			Button no = (Button) dialog.findViewById(R.id.no);
			no.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
			});
			dialog.show();
		}
	}

	public void initLayout() {
		tv_help = (TextView) findViewById(R.id.tv_help);
		tv_rechange = (TextView) findViewById(R.id.tv_rechange);
		navigation_home = (RelativeLayout) findViewById(R.id.navigation_home);
		navigation_cart = (RelativeLayout) findViewById(R.id.navigation_cart);
		navigation_nearshop = (RelativeLayout) findViewById(R.id.navigation_nearshop);
		navigation_classify = (RelativeLayout) findViewById(R.id.navigation_classify);

		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
		scrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						getInfo();
						getMessage();
					}
				});
		tv_help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						HelpActivity.class));
			}
		});

		findViewById(R.id.set)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),
								Setting.class);
						startActivity(intent);
					}
				});
		navigation_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						MainActivity.class));
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		navigation_classify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						CatalogueActivity.class));
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		if (HttpConn.cartNum > 0) {
			findViewById(R.id.num).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.num)).setText(HttpConn.cartNum + "");
		} else {
			findViewById(R.id.num).setVisibility(View.GONE);
		}
		navigation_cart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						CartActivity2.class));
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		navigation_nearshop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						NearShopActivity.class));
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		findViewById(R.id.relativeLayout1)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(getApplicationContext(),
								UserInfo.class));
					}
				});
		findViewById(R.id.linearLayout).getBackground()
				.setAlpha(100);

		/**
		 * 待付款
		 */
		findViewById(R.id.linearLayout1)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent mIntent = new Intent(
								getApplicationContext(), OrderAll.class);
						mIntent.putExtra("type", "1");
						 mIntent.putExtra("title", "待付款");
						startActivityForResult(mIntent, 0);
					}
				});
		/**
		 * 待发货
		 */
		findViewById(R.id.linearLayout2)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent mIntent = new Intent(
								getApplicationContext(), OrderAll.class);
						mIntent.putExtra("type", "2");
						 mIntent.putExtra("title", "待发货");
						startActivityForResult(mIntent, 0);
					}
				});
		/**
		 * 待收货
		 */
		findViewById(R.id.linearLayout3)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent mIntent = new Intent(
								getApplicationContext(), OrderAll.class);
						mIntent.putExtra("type", "3");
						 mIntent.putExtra("title", "待收货");						
						startActivityForResult(mIntent, 0);
					}
				});
		/**
		 * 待评价
		 */
		findViewById(R.id.linearLayout4)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent mIntent = new Intent(
								getApplicationContext(), OrderAll.class);
						mIntent.putExtra("type", "8");
						 mIntent.putExtra("title", "待评价");
						startActivityForResult(mIntent, 0);
					}
				});
		/**
		 * 退货/退款
		 */
		findViewById(R.id.linearLayout5)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent mIntent = new Intent(
								getApplicationContext(), OrderAll.class);
						mIntent.putExtra("type", "7");
						 mIntent.putExtra("title", "退款/退货");
						startActivityForResult(mIntent, 0);
					}
				});
		/**
		 * 查看全部订单
		 */
		findViewById(R.id.relativeLayout2)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent mIntent = new Intent(
								getApplicationContext(), OrderAll.class);
						mIntent.putExtra("type", "0");
						 mIntent.putExtra("title", "全部订单");
						startActivityForResult(mIntent, 0);
					}
				});
		/**
		 * O2O订单
		 */
		findViewById(R.id.o2o_order)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent mIntent = new Intent(
								getApplicationContext(), O2OOrderStatus.class);
						startActivityForResult(mIntent, 0);
					}
				});
		/**
		 * 收藏&浏览
		 */
		findViewById(R.id.relativeLayout3)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(getApplicationContext(),
								CollectProduct.class));
					}
				});

		/**
		 * 我的优惠劵
		 */
		findViewById(R.id.rl_myvoucher)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(getApplicationContext(),
								MyVoucherActivity.class));
					}
				});

		/**
		 * 领取优惠劵
		 */
		findViewById(R.id.rl_getvoucher)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent mIntent = new Intent(getApplicationContext(),
								CouponActivity.class);
						startActivity(mIntent);
					}
				});

		/**
		 * 获取糖币
		 */
		findViewById(R.id.tv_gettiangbi)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent mIntent = new Intent(getApplicationContext(),
								GetGoldActivity.class);
						startActivity(mIntent);
					}
				});

		/**
		 * 全部
		 */
		findViewById(R.id.relativeLayout4)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(getApplicationContext(),
								AllActivity.class));
					}
				});
		/**
		 * 我的团队
		 */
		findViewById(R.id.relativeLayout8)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(getApplicationContext(),
								MyTeamActivity.class));
					}
				});
		/**
		 * 消息
		 */
		findViewById(R.id.relativeLayout5)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(getApplicationContext(),
								MyMessage.class));
					}
				});
		/**
		 * 设置
		 */
		findViewById(R.id.relativeLayout6)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent mIntent = new Intent(getApplicationContext(),
								SafeManager.class);
						startActivityForResult(mIntent, 1);
					}
				});
	}

	private void getMessage() {
		new Thread() {
			public void run() {
				StringBuffer result = httpget.getArray("/api/membermessage/list/1/"
						+ PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", ""));
				StringBuffer result1 = httpget.getArray("/api/membermessage/tomember/list?pageIndex=1&pageSize=5&ReLoginID=" + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", ""));
				try {
					JSONObject object = new JSONObject(result.toString());
					JSONObject objectTo = new JSONObject(result1.toString());
					unreadCount = object.getInt("noread") + objectTo.getInt("Count");
					Message msg = Message.obtain();
					msg.what = 3;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void getInfo() {
		final String name = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("name", "");
		final String pwd = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("pwd", "");
		final int memberSource = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getInt("memberSource", 0);
		new Thread() {
			public void run() {
				StringBuffer result = null;
				try {
					result = httpget.postArray("/api/account/"
							+ URLEncoder.encode(name, "utf-8")
							+ "?MemberSource=" + memberSource, "Pwd="
							+ URLEncoder.encode(pwd, "utf-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				try {
					JSONObject object = new JSONObject(result.toString())
							.getJSONObject("AccoutInfo");
					Message msg = Message.obtain();
					msg.obj = object;
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
		new Thread() {// 获取各状态订单数量
			public void run() {
				StringBuffer result = httpget
						.getArray("/api/order/member/OrderList?pageIndex=0&pageCount=0&memLoginID="
								+ name + "&t=1");
				StringBuffer result1 = httpget
						.getArray("/api/order/member/OrderList?pageIndex=0&pageCount=0&memLoginID="
								+ name + "&t=2");
				StringBuffer result2 = httpget
						.getArray("/api/order/member/OrderList?pageIndex=0&pageCount=0&memLoginID="
								+ name + "&t=3");
				try {
					HttpConn.toPayNum = new JSONObject(result.toString()).getInt("Count");
					HttpConn.toShipNum = new JSONObject(result1.toString()).getInt("Count");
					HttpConn.toReceiveNum = new JSONObject(result2.toString()).getInt("Count");

					Message mMessage = Message.obtain();
					mMessage.what = 2;
					handler.sendMessage(mMessage);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			getInfo();
		} else if (resultCode == 2) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
					getApplicationContext()).edit();
			editor.putBoolean("islogin", false);
			editor.commit();
			finish();
			startActivity(new Intent(getApplicationContext(), UserLogin.class));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(getApplicationContext(), MainActivity.class));
		super.onBackPressed();
	}

}
