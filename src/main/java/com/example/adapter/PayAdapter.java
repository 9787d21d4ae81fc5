/*
 * Lists payment options as rows, each with an icon, a name and a check mark. The row at
 * selectPosition gets the checked drawable and every other row gets the unchecked one. The caller
 * moves the selection with setSelect. Because setSelect only stores the index, the check marks
 * change only when the list binds its rows again.
 */
package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritro.sjt.R;
import com.belritro.sjt.bean.PayMentMode;

import java.util.List;

public class PayAdapter extends BaseAdapter {

	private Context context;
	private List<PayMentMode.payMentItem> dataList;
	/**
	 * Starts at 0, so the first row shows as checked until setSelect is called.
	 */
	private int selectPosition;

	public PayAdapter(Context context, List<PayMentMode.payMentItem> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	public void setSelect(int position) {
		selectPosition = position;
	}


	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.recharge_pay_item, null);
			vh = new ViewHolder();
			vh.tvPayName = (TextView) convertView.findViewById(R.id.tv_pay_name);
			vh.ivPayImg = (ImageView) convertView.findViewById(R.id.iv_pay_img);
			vh.ivPaySelector = (ImageView) convertView.findViewById(R.id.iv_pay_selector);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Only the payment type "Alipay.aspx" gets the zhifubao icon. Every other type, including
		// unrecognised ones, gets the weixin icon.
		if(dataList.get(position).getPaymentType().equals("Alipay.aspx")){
			vh.ivPayImg.setBackgroundResource(R.drawable.zhifubao);
		}else{
			vh.ivPayImg.setBackgroundResource(R.drawable.weixin);
		}
		vh.tvPayName.setText(dataList.get(position).getNAME());
		if (selectPosition == position) {
			vh.ivPaySelector.setBackgroundResource(R.drawable.checked);
		} else {
			vh.ivPaySelector.setBackgroundResource(R.drawable.checkno);
		}
		return convertView;
	}

	public static class ViewHolder {
		TextView tvPayName;
		ImageView ivPayImg, ivPaySelector;
	}
}
