/*
 * Lists shop vouchers, with each row showing a skin image, shop ID, validity, face value and
 * minimum-spend condition. Tapping a row's hint text claims the voucher: a GetVoucherRunnable on
 * the thread pool calls the member voucher API with the voucher guid, shop ID and stored username.
 * The runnable reads the "statu" field from the response and sends it to handler. handler shows a
 * toast on the thread that built the adapter.
 */
package com.example.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belritro.sjt.R;
import com.belritro.sjt.bean.ShopVoucher.VoucherImte;
import com.belritro.sjt.util.HttpConn;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucherAdapter extends BaseAdapter {
	private ArrayList<VoucherImte> list_data;
	private Context context;
	/**
	 * One HttpConn is shared by all claim tasks, which may run at the same time on the pool.
	 */
	private HttpConn httpget = new HttpConn();

	public VoucherAdapter(Context context,
			ArrayList<VoucherImte> list_data) {
		this.context = context;
		this.list_data = list_data;
	}

	@Override
	public int getCount() {
		return list_data.size();
	}

	@Override
	public Object getItem(int position) {
		return list_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.voucher_item, null);
			vh = new ViewHolder();
			vh.tv_hint = (TextView) convertView.findViewById(R.id.tv_hint);

			vh.shop_name = (TextView) convertView.findViewById(R.id.shop_name);

			vh.end_time = (TextView) convertView.findViewById(R.id.end_time);

			vh.voucher_term = (TextView) convertView
					.findViewById(R.id.voucher_term);

			vh.voucher_value = (TextView) convertView
					.findViewById(R.id.voucher_value);

			vh.shop_iv = (ImageView) convertView.findViewById(R.id.shop_iv);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Skin image paths are relative, so a fixed host prefix is added before loading.
		ImageLoader.getInstance().displayImage(
				"http://store.example" + list_data.get(position).getSkinImage(),
				vh.shop_iv);
		vh.shop_name.setText(list_data.get(position).getShopMemLoginID());
		vh.end_time.setText(list_data.get(position).getValidity());
		vh.voucher_value.setText(list_data.get(position).getParValue());
		// The condition text wraps ConditionsMoney between two labels; for example, a value of 100
		// becomes 满100使用.
		vh.voucher_term.setText("满"
				+ list_data.get(position).getConditionsMoney() + "使用");

		vh.tv_hint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The member ID comes from the "username" key in the default shared preferences;
				// when it is unset, the request is sent with an empty memid.
				String memberID = PreferenceManager.getDefaultSharedPreferences(
						context).getString("username", "");
				String voucherGuid = list_data.get(position).getGuid();
				String shopid = list_data.get(position).getShopMemLoginID();
				// The network call runs off the main thread; each tap submits a new task, so
				// repeated taps send repeated requests.
				pool.execute(new GetVoucherRunnable(memberID, voucherGuid, shopid));
			}
		});

		return convertView;
	}

	public static class ViewHolder {

		ImageView shop_iv;
		TextView shop_name;
		TextView end_time;
		TextView voucher_value;
		TextView voucher_term;
		TextView tv_hint;
	}

	/**
	 * Created with the no-argument constructor, this Handler binds to the looper of the thread
	 * that builds the adapter, so the adapter must be constructed on the main thread for the
	 * toasts to show.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Known statuses map to toasts: noget for already claimed, nocount for none left,
				// self for the user's own voucher, goon for success. Any other status shows
				// nothing.
				if (msg.obj.toString().equals("noget")) {
					Toast.makeText(context, "已领取", Toast.LENGTH_SHORT).show();
					return;
				}
				if (msg.obj.toString().equals("nocount")) {
					Toast.makeText(context, "领取完了", Toast.LENGTH_SHORT).show();
					return;
				}
				if (msg.obj.toString().equals("self")) {
					Toast.makeText(context, "不能领取自己的", Toast.LENGTH_SHORT).show();
					return;
				}
				if (msg.obj.toString().equals("goon")) {
					Toast.makeText(context, "成功", Toast.LENGTH_SHORT).show();
					return;
				}
				break;
			// what 1 means the response was not valid JSON or had no statu key.
			case 1:
				Toast.makeText(context, "服务器异常...", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * The pool size equals the processor count when the adapter is constructed, so up to that many
	 * claims run at once.
	 */
	private ExecutorService pool = Executors.newFixedThreadPool(Runtime
			.getRuntime().availableProcessors());

	public class GetVoucherRunnable implements Runnable {
		private String memberID;
		private String voucherGuid;
		private String shopid;

		public GetVoucherRunnable(String memberID, String voucherGuid, String shopid) {
			this.memberID = memberID;
			this.voucherGuid = voucherGuid;
			this.shopid = shopid;
		}

		@Override
		public void run() {
			// obtainMessage sets handler as the target, so sendToTarget delivers the result on the
			// handler's thread.
			Message msg = handler.obtainMessage();
			// The guid, shopid and memid values are concatenated into the relative API path
			// exactly as given.
			StringBuffer sb = httpget
					.getArray1("/api/openapi/MemberVoucher.ashx?type=getVoucher&guid="
							+ voucherGuid
							+ "&shopid="
							+ shopid
							+ "&memid="
							+ memberID);
			try {
				// A parse failure or a missing statu key throws JSONException, which switches what
				// to 1 and produces the server-error toast.
				JSONObject jsonObj = new JSONObject(sb.toString());
				msg.what = 0;
				msg.obj = jsonObj.getString("statu");
			} catch (JSONException e) {
				msg.what = 1;
				e.printStackTrace();
			}
			msg.sendToTarget();
		}

	}

}
