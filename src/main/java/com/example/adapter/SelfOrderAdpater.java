/*
 * Supplies a single row built from the selforderitme layout. On first inflation the row's price,
 * name, money and count texts and its two image views are cached in a SelfOrderViewHodler.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritro.sjt.R;

public class SelfOrderAdpater extends BaseAdapter {

	private Context context;

	public SelfOrderAdpater(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count is fixed at one whatever the data, so the list always shows exactly one row.
		return 1;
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
		SelfOrderViewHodler hodler;
		if (convertView == null) {
			hodler = new SelfOrderViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.selforderitme, null);

			hodler.selforderitme_price = (TextView) convertView.findViewById(R.id.selforderitme_price);
			hodler.selforderitme_name = (TextView) convertView.findViewById(R.id.selforderitme_name);
			hodler.selforderitme_money = (TextView) convertView.findViewById(R.id.selforderitme_money);
			hodler.selforderitme_count = (TextView) convertView.findViewById(R.id.selforderitme_count);
			hodler.selforderitme_add = (ImageView) convertView.findViewById(R.id.selforderitme_add);
			hodler.selforderitme_jian = (ImageView) convertView.findViewById(R.id.selforderitme_jian);

			convertView.setTag(hodler);
		} else {
			hodler = (SelfOrderViewHodler) convertView.getTag();
		}
		// No view is written here, so the row shows only what the layout itself defines. A
		// recycled row is returned unchanged.
		return convertView;
	}

}
