/*
 * Shows a two-pane product category browser. On create it loads the top-level categories on a
 * background thread and fills the left list. Tapping a left item either opens LifeService for two
 * named categories, or fetches that category's children into the right list. Tapping a right item
 * fetches that item's children, then opens SortActivity2 or SortList depending on whether any
 * exist. Worker threads store fetched JSON in shared fields and post a Message to handler, which
 * does the view work on the main thread; onResume rechecks connectivity and refreshes the cart
 * badge.
 */
package com.example.fangJDSliding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.LeftViewAdapter;
import com.example.adapter.RightListAdapter;
import com.belritro.sjt.CartActivity2;
import com.belritro.sjt.LifeService;
import com.belritro.sjt.MainActivity;
import com.belritro.sjt.MallActivity;
import com.belritro.sjt.NearShopActivity;
import com.belritro.sjt.R;
import com.belritro.sjt.SearchActivity;
import com.belritro.sjt.SortActivity2;
import com.belritro.sjt.SortList;
import com.belritro.sjt.UserLogin;
import com.belritro.sjt.util.HttpConn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogueActivity extends Activity implements View.OnClickListener {
	private ListView leftList;
	public ListView rightList;
	private LeftViewAdapter leftAdapter;
	private RightListAdapter rightAdapter;
	private HttpConn httpget = new HttpConn();
	private Dialog pBar;
	/**
	 * Top-level categories; each element is read for "Name" and "ID", and the whole array is
	 * swapped by getData.
	 */
	private JSONArray categories = new JSONArray();
	/**
	 * Children of the chosen left item, read by right-list position for "ID", "Name" and "Code",
	 * so it must match what rightAdapter is showing.
	 */
	private JSONArray subcategories = new JSONArray();
	int[] image = { R.drawable.icon_delete };
	/**
	 * Index of the left item last chosen for loading; handed to each new RightListAdapter.
	 */
	public int selectedPosition;
	public String leixingName;
	private RelativeLayout navigation_home, navigation_nearshop, navigation_cart, navigation_user, lsearch;
	/**
	 * Children of the tapped right item, written by a worker thread and read in message 3, where
	 * its length picks the next screen.
	 */
	private JSONArray sortList;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food);
		initLayout();
		setItemClick();
		// initLayout must run first, because setItemClick and the handler use the list fields it
		// assigns.
		getData();
	}

	private void setItemClick() {
		// The sliding layout is given both lists before any startSildingInAnimation call.
		AnimationSildingLayout layout = (AnimationSildingLayout) findViewById(R.id.main_slayout);
		layout.initLayout(leftList, rightList);
		leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// These two named categories open LifeService with fixed codes instead of
					// loading a right list, so the selection and highlight are left unchanged.
					if ("生活服务".equals(categories.getJSONObject(position).getString("Name"))) {
						Intent intent = new Intent(getApplicationContext(), LifeService.class);
						intent.putExtra("code", "831");
						intent.putExtra("title", "生活服务");
						startActivity(intent);
					} else if ("休闲娱乐".equals(categories.getJSONObject(position).getString("Name"))) {
						Intent intent = new Intent(getApplicationContext(), LifeService.class);
						intent.putExtra("code", "8");
						intent.putExtra("title", "休闲娱乐");
						startActivity(intent);
					}else{
						// This is stored before getSubcategories because the right adapter built on
						// message 1 is given selectedPosition.
						selectedPosition = position;
						leftAdapter.setSelectedPosition(position);
						leftAdapter.notifyDataSetInvalidated();
						// ID is read with getInt; a non-numeric value throws into the catch below
						// after the highlight has already moved.
						getSubcategories(categories.getJSONObject(position).getInt("ID"));
						// The slide-in animation starts at once, while the subcategory request is
						// still running.
						layout.startSildingInAnimation(position);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The request runs off the main thread; position is carried in arg1 so the handler
				// indexes the same subcategory that was tapped.
				new Thread() {

					public void run() {
						try {
							// For example, a subcategory whose ID is 12 requests
							// "/api/productcatagory/12".
							StringBuffer result = httpget.getArray("/api/productcatagory/"
									+ subcategories.getJSONObject(position).getString("ID"));
							sortList = new JSONObject(result.toString()).getJSONArray("productcatagory");

							Message msg = new Message();
							msg.what = 3;
							msg.arg1 = position;
							// No progress dialog is shown for this request, and a parse failure
							// posts nothing, so the tap has no visible effect.
							handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};
				}.start();
			}

		});
	}

	@Override
	protected void onResume() {
		// Runs before the cart count task, but the task starts whether or not a network is
		// present.
		getNetwork();
		new CartCountTask().execute();
		super.onResume();
	}

	private void getNetwork() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// A null active network means none at all and shows the dialog; a network that exists but
		// is not connected only gets a toast.
		if (mNetworkInfo != null) {
			if (!mNetworkInfo.isConnected()) {
				Toast.makeText(getApplicationContext(), "网络不通", Toast.LENGTH_SHORT).show();
			}
		} else {
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.dialog_internet);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Calling onResume again rechecks the network and refreshes the cart count; if
					// still offline, a new dialog is shown.
					onResume();
				}
			});
			dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismisses whichever progress dialog pBar currently refers to before opening
					// system settings.
					pBar.dismiss();
					dialog.dismiss();
					Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
			});

			dialog.show();
		}

	}

	/**
	 * 获取左侧Listview数据
	 */
	private void getData() {
		// pBar is a shared field; getSubcategories reassigns it, and the handler dismisses
		// whichever dialog is current.
		pBar = new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		new Thread() {
			public void run() {
				// ID 0 requests the root level of the category tree.
				StringBuffer sb = httpget.getArray("/api/productcatagory/0");
				try {
					// The whole array is replaced. On a JSONException no message is posted and
					// pBar is dismissed.
					categories = new JSONObject(sb.toString()).getJSONArray("productcatagory");
					Message msg = Message.obtain();
					msg.what = 0;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					pBar.dismiss();
					e.printStackTrace();
				}
				super.run();
			};
		}.start();
	}

	/**
	 * 获取右侧ListView的数据
	 * 
	 * @param type 左侧分类ID
	 */
	private void getSubcategories(final int type) {
		// Each left tap creates a fresh progress dialog and overwrites pBar; message 1 or a parse
		// failure dismisses it.
		pBar = new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		new Thread() {
			@Override
			public void run() {
				StringBuffer sb1 = httpget.getArray("/api/productcatagory/" + type);
				try {
					subcategories = new JSONObject(sb1.toString()).getJSONArray("productcatagory");
					Message msg = Message.obtain();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					pBar.dismiss();
					e.printStackTrace();
				}
			}
		}.start();
	};

	/**
	 * Built when the activity is constructed, on the main thread, so messages run there: 0 means
	 * categories are ready, 1 means subcategories are ready, 3 means a right item's children are
	 * ready.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				pBar.dismiss();
				// A new adapter is built over the whole categories array each time message 0
				// arrives.
				leftAdapter = new LeftViewAdapter(CatalogueActivity.this, categories, image);
				// 当数组改变时调用
				leftAdapter.notifyDataSetChanged();
				leftList.setAdapter(leftAdapter);
				break;
			case 1:
				try {
					pBar.dismiss();
					// 创建adapter对象
					rightAdapter = new RightListAdapter(CatalogueActivity.this, subcategories, selectedPosition);
					// 去掉系统自带的分割线
					rightList.setDivider(null);
					rightList.setAdapter(rightAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 2:
				pBar.dismiss();
				// 创建adapter对象
				rightAdapter = new RightListAdapter(CatalogueActivity.this, subcategories, selectedPosition);
				// 去掉系统自带的分割线
				rightList.setDivider(null);
				// 设置适配器
				rightList.setAdapter(rightAdapter);
				break;
			case 3:
				// 获取商品各分类数据
				if (sortList.length() > 0) {
					Intent it = new Intent();
					it.setClass(CatalogueActivity.this, SortActivity2.class);
					try {
						it.putExtra("id", subcategories.getJSONObject(msg.arg1).getString("ID"));
						it.putExtra("name", subcategories.getJSONObject(msg.arg1).getString("Name"));
						it.putExtra("code", subcategories.getJSONObject(msg.arg1).getString("Code"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Started even if reading an extra failed, carrying only the extras put before
					// the failure.
					startActivity(it);
				} else {
					// 获取商品各分类数据
					Intent intent = new Intent(getApplicationContext(), SortList.class);
					try {
						intent.putExtra("name", subcategories.getJSONObject(msg.arg1).getString("Name"));
						intent.putExtra("code", subcategories.getJSONObject(msg.arg1).getString("Code"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/*
	 * 查询购物车数据
	 */
	class CartCountTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {

			// The cart is looked up by the "name" value in default shared preferences.
			StringBuffer sb2 = new HttpConn().getArray("/api/shoppingcart/"
					+ PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", ""));
			try {
				// cartNum is static, so it is shared with other screens; on a parse failure it
				// keeps its previous value, and that value is returned.
				HttpConn.cartNum = new JSONObject(sb2.toString()).getJSONArray("shoppingCart").length();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return HttpConn.cartNum;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the main thread and reads the static count rather than result, which holds
			// the same value.
			if (HttpConn.cartNum > 0) {
				findViewById(R.id.num).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.num)).setText(String.valueOf(HttpConn.cartNum));
			} else {
				findViewById(R.id.num).setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}

	}

	private void initLayout() {
		leftList = (ListView) findViewById(R.id.list);
		// Only the left list loses its divider here; the right list's divider is removed each time
		// its adapter is set.
		leftList.setDividerHeight(0);
		rightList = (ListView) findViewById(R.id.list1);
		lsearch = (RelativeLayout) findViewById(R.id.lsearch);
		navigation_home = (RelativeLayout) findViewById(R.id.navigation_home);
		navigation_nearshop = (RelativeLayout) findViewById(R.id.navigation_nearshop);
		navigation_cart = (RelativeLayout) findViewById(R.id.navigation_cart);
		navigation_user = (RelativeLayout) findViewById(R.id.navigation_user);
		navigation_home.setOnClickListener(this);
		navigation_nearshop.setOnClickListener(this);
		navigation_cart.setOnClickListener(this);
		navigation_user.setOnClickListener(this);
		lsearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The login flag is read on every click; the cart and user buttons send a logged-out user
		// to UserLogin instead.
		boolean islogin = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("islogin",
				false);
		switch (v.getId()) {
		case R.id.navigation_home:
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			// A fade transition is applied to the home, nearby shop, cart and user screens, but
			// not to login or search.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.navigation_nearshop:
			startActivity(new Intent(getApplicationContext(), NearShopActivity.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.navigation_cart:
			if (islogin) {
				startActivity(new Intent(getApplicationContext(), CartActivity2.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				startActivity(new Intent(getApplicationContext(), UserLogin.class));
			}

			break;
		case R.id.navigation_user:
			if (islogin) {
				startActivity(new Intent(getApplicationContext(), MallActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				startActivity(new Intent(getApplicationContext(), UserLogin.class));
			}

			break;
		case R.id.lsearch:
			startActivity(new Intent(getApplicationContext(), SearchActivity.class));
			break;
		default:
			break;
		}
	}
}
