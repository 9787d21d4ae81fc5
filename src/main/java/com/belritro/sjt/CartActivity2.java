/*
 * Shows the user's cart grouped by shop in an always-expanded list. The user can select lines,
 * change quantities, delete lines and turn the selection into one order per shop. Each network
 * call runs on a new thread and reports to handler by code: 0 load failed, 1 groups, 2 default
 * address, 3 quantity, 4 deletions, 5 orders placed, 6 order failed. refresh() recomputes
 * subtotals, the total, every check state and HttpConn.cartNum after each change, and CartAdapter
 * reads groups directly.
 */
package com.belritro.sjt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belritro.sjt.expandlistview.ChildData;
import com.belritro.sjt.expandlistview.ChildView;
import com.belritro.sjt.expandlistview.GroupData;
import com.belritro.sjt.util.HttpConn;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//购物车：按店铺分组，结算时每个店铺一张订单
public class CartActivity2 extends Activity implements ChildView.OnChildClickListener {
	private HttpConn httpget = new HttpConn();
	private Dialog pBar;
	private String name;// 用户名
	/**
	 * One GroupData per shop, in order of first appearance in the cart response. Each successful
	 * load replaces the list.
	 */
	private List<GroupData> groups = new ArrayList<GroupData>();
	private CartAdapter adapter;
	private ExpandableListView listview;
	private CheckBox selectAll;
	/**
	 * Written only by refresh(); checkout() captures it as the payment amount.
	 */
	private String total = "0.00";// 选中商品总金额
	private String[] delivery;// 收货人、电话、地址、地区编码、邮编
	/**
	 * Set by checkout() before its worker starts and cleared only on failure (case 6); on success
	 * the activity finishes.
	 */
	private boolean isPosting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart2);
		pBar = new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		name = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("name", "");
		listview = (ExpandableListView) findViewById(R.id.listview_group_list);
		listview.setEmptyView(findViewById(R.id.nogoods));
		adapter = new CartAdapter();
		listview.setAdapter(adapter);
		// Consuming every group click keeps groups from collapsing; case 1 expands each group
		// after a load.
		listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;// 分组始终展开
			}
		});
		selectAll = (CheckBox) findViewById(R.id.btn_select_all);
		// Pushes the box's new state into every group and line; refresh() then resets the box, for
		// example to unchecked when the cart is empty.
		selectAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (GroupData group : groups) {
					select(group, selectAll.isChecked());
				}
				refresh();
			}
		});
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final TextView edit = (TextView) findViewById(R.id.edit);
		edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit mode is read from the delete button's visibility rather than a field; in
				// edit mode, delete replaces checkout.
				boolean editing = findViewById(R.id.btn_del).getVisibility() == View.VISIBLE;
				edit.setText(editing ? "编辑" : "完成");
				findViewById(R.id.btn_del).setVisibility(editing ? View.GONE : View.VISIBLE);
				findViewById(R.id.btn_select_js).setVisibility(editing ? View.VISIBLE : View.GONE);
			}
		});
		findViewById(R.id.btn_del).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delete();
			}
		});
		findViewById(R.id.btn_select_js).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkout();
			}
		});
		findViewById(R.id.ll_address).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1; onActivityResult accepts a chosen address only when the result
				// code is also 1.
				startActivityForResult(new Intent(getApplicationContext(), DeliveryAddress.class), 1);
			}
		});
		getData();
		// Runs alongside getData(); only getData shows pBar, so the address reply must not dismiss
		// it.
		getAddress();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 2) {// 进度框不管默认地址的加载
				pBar.dismiss();
			}
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "获取购物车失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:// 购物车列表
				groups = (List<GroupData>) msg.obj;
				refresh();
				// Groups are expanded here because group clicks are swallowed and cannot open
				// them.
				for (int i = 0; i < groups.size(); i++) {
					listview.expandGroup(i);
				}
				break;
			case 2:// 默认收货地址
				delivery = (String[]) msg.obj;
				showAddress();
				break;
			case 3:// 修改数量
				// arg2 is 1 only when the server returned "200". A recycled Message starts with
				// arg2 0, so a failed request shows the failure toast.
				if (msg.arg2 == 1) {
					((ChildData) msg.obj).setBuyNumber(msg.arg1);
					refresh();
				} else {
					Toast.makeText(getApplicationContext(), "修改数量失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:// 删除
				// Only lines the server confirmed deleted are removed; the rest stay selected.
				remove((List<ChildData>) msg.obj);
				break;
			case 5:// 订单已提交，去支付
				// Drops the still-selected lines from the view before opening payment.
				remove(selected(null));
				startActivity((Intent) msg.obj);
				finish();
				break;
			case 6:
				isPosting = false;
				Toast.makeText(getApplicationContext(), "提交订单失败,请再次提交", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Loads the cart and groups it by shop off the UI thread, then posts code 1 with the groups or
	 * code 0 on any exception, network errors included.
	 */
	public void getData() {
		pBar.show();
		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				try {
					JSONArray array = new JSONObject(httpget.getArray("/api/shoppingcart/"
							+ URLEncoder.encode(name, "utf-8")).toString()).getJSONArray("shoppingCart");
					// 按店铺分组
					Map<String, GroupData> shops = new LinkedHashMap<String, GroupData>();
					for (int i = 0; i < array.length(); i++) {
						ChildData child = new Gson().fromJson(array.getJSONObject(i).toString(), ChildData.class);
						GroupData group = shops.get(child.getShopID());
						if (group == null) {
							group = new GroupData();
							group.setShopID(child.getShopID());
							group.setShop(child.getShopName());
							group.setData(new ArrayList<ChildData>());
							shops.put(child.getShopID(), group);
						}
						group.getData().add(child);
					}
					// Copied into an ArrayList because handler stores it as groups, and remove()
					// later deletes from it.
					msg.obj = new ArrayList<GroupData>(shops.values());
					msg.what = 1;
				} catch (Exception e) {
					msg.what = 0;
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Fetches the default address and posts code 2 only when "return" is not "0"; otherwise, or on
	 * error, delivery stays null and checkout() asks for an address.
	 */
	public void getAddress() {
		new Thread() {
			public void run() {
				try {
					JSONObject data = new JSONObject(httpget.getArray(
							"/api/getmemberaddressisdefault/?MemLoginID=" + URLEncoder.encode(name, "utf-8")).toString());
					if (!data.getString("return").equals("0")) {
						JSONObject a = data.getJSONObject("Data");
						Message msg = Message.obtain();
						// Index order is name, mobile, full address, area code, postcode. Area
						// commas are dropped, so "X,Y" plus "Z road" becomes "XYZ road".
						msg.obj = new String[] { a.getString("NAME"), a.getString("Mobile"),
								a.getString("Area").replace(",", "") + a.getString("Address"), a.getString("AddressCode"),
								a.getString("Postalcode") };
						msg.what = 2;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Expects delivery to be set: name and mobile on the first line, full address on the second.
	 */
	private void showAddress() {
		((TextView) findViewById(R.id.address)).setText(delivery[0] + " " + delivery[1] + "\n" + delivery[2]);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 1) {// 选择的收货地址
			// Same index order as getAddress. "" + extra turns a missing extra into the text
			// "null" instead of throwing.
			delivery = new String[] { "" + data.getCharSequenceExtra("name"), "" + data.getCharSequenceExtra("mobile"),
					"" + data.getCharSequenceExtra("address"), "" + data.getCharSequenceExtra("addresscode"),
					"" + data.getCharSequenceExtra("Postalcode") };
			showAddress();
		}
	}

	@Override
	public void onChildChecked(int groupPosition, int childPosition) {
		// Positions come from the row's ChildView; refresh() then recomputes the group box and the
		// totals.
		groups.get(groupPosition).getData().get(childPosition).setChildSelected(true);
		refresh();
	}

	@Override
	public void onChildUnChecked(int groupPosition, int childPosition) {
		groups.get(groupPosition).getData().get(childPosition).setChildSelected(false);
		refresh();
	}

	/**
	 * Sets the group flag and every line flag to the same value; callers run refresh() afterwards.
	 */
	private void select(GroupData group, boolean selected) {
		group.setGroupSelected(selected);
		for (ChildData child : group.getData()) {
			child.setChildSelected(selected);
		}
	}

	/** The selected lines of the group, or of every group when group is null. */
	private List<ChildData> selected(GroupData group) {
		List<ChildData> list = new ArrayList<ChildData>();
		for (GroupData g : groups) {
			for (ChildData child : g.getData()) {
				// Groups are compared by identity, so group must be an element of groups.
				if ((group == null || g == group) && child.isChildSelected()) {
					list.add(child);
				}
			}
		}
		return list;
	}

	/** Totals of the selected lines per shop and in all, the check boxes, the cart count. */
	private void refresh() {
		double all = 0;
		int lines = 0;
		// Starts false for an empty cart, so select-all is unchecked when there is nothing to
		// select.
		boolean allSelected = !groups.isEmpty();
		for (GroupData group : groups) {
			double price = 0;
			int count = 0;
			// Only selected lines count: 12.50 x 2 and 3.00 x 1 give price 28.0, count 3 and
			// subtotal "28.00".
			for (ChildData child : selected(group)) {
				price += child.getBuyPrice() * child.getBuyNumber();
				count += child.getBuyNumber();
			}
			group.setPrice(new DecimalFormat("0.00").format(price));
			group.setCount(count);
			// A group is checked only when every one of its lines is selected.
			group.setGroupSelected(selected(group).size() == group.getData().size());
			allSelected = allSelected && group.isGroupSelected();
			all += price;
			// Counts every line, selected or not, for the shared HttpConn.cartNum.
			lines += group.getData().size();
		}
		total = new DecimalFormat("0.00").format(all);
		((TextView) findViewById(R.id.allprice)).setText("￥" + total);
		selectAll.setChecked(allSelected);
		HttpConn.cartNum = lines;
		adapter.notifyDataSetChanged();
	}

	private void remove(List<ChildData> lines) {
		// Walks backwards so that groups.remove(i) does not shift groups not yet visited.
		// removeAll matches with ChildData.equals, and callers pass objects taken from groups.
		for (int i = groups.size() - 1; i >= 0; i--) {
			groups.get(i).getData().removeAll(lines);
			if (groups.get(i).getData().isEmpty()) {
				groups.remove(i);
			}
		}
		refresh();
	}

	/**
	 * Quantities below 1 are ignored, so minus on a line of 1 does nothing. The new number is
	 * applied locally only after the server accepts it: a tap on plus at 3 requests BuyNumber=4
	 * and sets 4 in case 3.
	 */
	private void changeNumber(final ChildData child, final int number) {
		if (number < 1) {
			return;
		}
		pBar.show();
		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				msg.what = 3;
				msg.obj = child;
				msg.arg1 = number;
				try {
					msg.arg2 = new JSONObject(httpget.getArray("/api/shoppingcartUpdate/"
							+ URLEncoder.encode(name, "utf-8") + "?Guid=" + child.getGuid() + "&BuyNumber=" + number)
							.toString()).getString("return").equals("200") ? 1 : 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Deletes selected lines one request at a time; a line that fails is skipped and reported only
	 * by its absence from the removed list.
	 */
	private void delete() {
		final List<ChildData> lines = selected(null);
		if (lines.isEmpty()) {
			Toast.makeText(getApplicationContext(), "请选择商品", Toast.LENGTH_SHORT).show();
			return;
		}
		pBar.show();
		new Thread() {
			public void run() {
				List<ChildData> removed = new ArrayList<ChildData>();
				for (ChildData child : lines) {
					try {
						if (new JSONObject(httpget.getArray("/api/shoppingcartDelete/" + URLEncoder.encode(name, "utf-8")
								+ "?Guid=" + child.getGuid()).toString()).getString("return").equals("200")) {
							removed.add(child);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Message msg = Message.obtain();
				msg.obj = removed;
				msg.what = 4;
				handler.sendMessage(msg);
			}
		}.start();
	}

	// 结算：每个店铺一张订单，再一起支付
	private void checkout() {
		final List<GroupData> shops = new ArrayList<GroupData>();
		final List<List<ChildData>> lines = new ArrayList<List<ChildData>>();
		// Each selected(group) call returns a fresh list; lines.get(s) pairs with shops.get(s).
		for (GroupData group : groups) {
			if (!selected(group).isEmpty()) {
				shops.add(group);
				lines.add(selected(group));
			}
		}
		// The total is captured on the UI thread before the worker starts. The checks then run in
		// order: selection, address, duplicate post.
		final String amount = total;
		if (shops.isEmpty()) {
			Toast.makeText(getApplicationContext(), "请选择商品", Toast.LENGTH_SHORT).show();
			return;
		}
		if (delivery == null) {
			Toast.makeText(getApplicationContext(), "请选择收货地址", Toast.LENGTH_SHORT).show();
			return;
		}
		if (isPosting) {
			Toast.makeText(getApplicationContext(), "正在提交订单,请勿重复提交!", Toast.LENGTH_SHORT).show();
			return;
		}
		// Set before the thread starts, so a second tap is rejected while this one posts.
		isPosting = true;
		pBar.show();
		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				try {
					JSONArray Data = new JSONArray();
					ArrayList<String> OrderNumberList = new ArrayList<String>();
					ArrayList<String> shopname = new ArrayList<String>();
					for (int s = 0; s < shops.size(); s++) {
						GroupData shop = shops.get(s);
						// Each shop gets its own order number from the server.
						String OrderNumber = new JSONObject(httpget.getArray("/api/getorderno").toString())
								.getString("OrderNumber");
						JSONArray ProductList = new JSONArray();
						for (ChildData child : lines.get(s)) {
							ProductList.put(new JSONObject(new Gson().toJson(child)));
						}
						JSONObject Param = new JSONObject();
						Param.put("Address", delivery[2]);
						Param.put("ClientToSellerMsg", "");
						Param.put("DispatchPrice", "0");
						Param.put("Email", "");
						Param.put("Mobile", delivery[1]);
						Param.put("Name", delivery[0]);
						Param.put("MemLoginID", name);
						Param.put("OrderNumber", OrderNumber);
						Param.put("OutOfStockOperate", "");
						Param.put("PostType", "2");
						Param.put("Postalcode", delivery[4]);
						Param.put("FeeType", "2");
						// The shop subtotal from refresh() is used for the product, payable and
						// order prices; delivery is fixed at "0".
						Param.put("ProductPrice", shop.getPrice());
						Param.put("RegionCode", delivery[3]);
						Param.put("ShouldPayPrice", shop.getPrice());
						Param.put("Tel", "");
						Param.put("OrderPrice", shop.getPrice());
						Param.put("OrderType", "1");
						Param.put("ProductList", ProductList);
						Data.put(Param);
						OrderNumberList.add(OrderNumber);
						shopname.add(shop.getShop());
					}
					// 17 timestamp digits followed by the first order number without its first
					// character.
					String TradeID = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
							+ OrderNumberList.get(0).substring(1);
					// Every order carries the same TradeID so that they can be paid together.
					for (int i = 0; i < Data.length(); i++) {
						Data.getJSONObject(i).put("TradeID", TradeID);
					}
					// All orders go in one POST as a URL-encoded JSON array in Data; only "return"
					// "201" counts as success.
					StringBuffer result = httpget.postArray("/api/order/", "Data=" + URLEncoder.encode(Data.toString(), "utf-8"));
					if (new JSONObject(result.toString()).getString("return").equals("201")) {
						Intent intent = new Intent(getApplicationContext(), ModePayment.class);
						// payNumber and PaymentAmount both carry the total over all selected
						// lines.
						intent.putExtra("payNumber", amount);
						intent.putExtra("PaymentAmount", amount);
						intent.putStringArrayListExtra("OrderNumberList", OrderNumberList);
						intent.putStringArrayListExtra("shopname", shopname);
						intent.putExtra("TradeID", TradeID);
						msg.obj = intent;
						msg.what = 5;
					} else {
						msg.what = 6;
					}
				} catch (Exception e) {
					msg.what = 6;
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	// 店铺分组与商品行
	class CartAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groups.get(groupPosition).getData().size();
		}

		@Override
		public GroupData getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public ChildData getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).getData().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, and hasStableIds reports false because rows shift whenever
			// lines are removed.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Rows are recycled, so the listener is set again on each bind to act on the group now
			// shown.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.group_list, parent, false);
			}
			final GroupData group = getGroup(groupPosition);
			final CheckBox check = (CheckBox) convertView.findViewById(R.id.checkbox_select_group);
			check.setChecked(group.isGroupSelected());
			check.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(group, check.isChecked());
					refresh();
				}
			});
			((TextView) convertView.findViewById(R.id.textview_group_name)).setText(group.getShop());
			((TextView) convertView.findViewById(R.id.Count_tv)).setText("小计：￥" + group.getPrice());
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildView view;
			// A recycled view that is not a ChildView is replaced; a new one gets a full-width
			// first child.
			if (convertView instanceof ChildView) {
				view = (ChildView) convertView;
			} else {
				view = new ChildView(CartActivity2.this, CartActivity2.this);
				view.getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			// Stores positions on the view so that its own check callbacks reach this activity
			// with the right indexes.
			view.setGroupPosition(groupPosition);
			view.setChildPosition(childPosition);
			final ChildData child = getChild(groupPosition, childPosition);
			final CheckBox check = view.getSelectChild();
			check.setChecked(child.isChildSelected());
			check.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (check.isChecked()) {
						onChildChecked(groupPosition, childPosition);
					} else {
						onChildUnChecked(groupPosition, childPosition);
					}
				}
			});
			ImageLoader.getInstance().displayImage(child.getOriginalImge(), view.getChildImage());
			view.getChildName().setText(child.getName());
			// The specification shows as "name：value" only when a name is present.
			view.getS_N().setText(child.getSpecificationName() == null || child.getSpecificationName().equals("") ? ""
					: child.getSpecificationName() + "：" + child.getSpecificationValue());
			view.getBuyPrice().setText("￥" + new DecimalFormat("0.00").format(child.getBuyPrice()));
			view.getMarketPrice().setText("￥" + new DecimalFormat("0.00").format(child.getMarketPrice()));
			view.getNumber().setText(child.getBuyNumber() + "");
			view.getAdd().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					changeNumber(child, child.getBuyNumber() + 1);
				}
			});
			view.getJian().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Goes through changeNumber, which ignores a result below 1.
					changeNumber(child, child.getBuyNumber() - 1);
				}
			});
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
