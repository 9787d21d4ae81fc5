/*
 * Fills a menu grid from a list of MainLeiMuNews, where each cell shows the item's drawable
 * resource and its name. getView inflates a cell only when no recycled view is offered. It caches
 * the two child views in a holder set as the view's tag, so later calls rebind without looking
 * them up again.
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
import com.belritro.sjt.bean.MainLeiMuNews;

import java.util.List;

/**
 * Home-screen menu grid adapter: a drawable and a label per MainLeiMuNews, in list order.
 */
public class MainLeiMuAdpater extends BaseAdapter {

	private List<MainLeiMuNews> list;
	private Context context;

	public MainLeiMuAdpater(List<MainLeiMuNews> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs shift if the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LeiMuViewHodler hodler = null;
		if (convertView == null) {
			hodler = new LeiMuViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mainleimuitme, null);
			hodler.image = (ImageView) convertView
					.findViewById(R.id.leimuitm_image);
			hodler.textView = (TextView) convertView
					.findViewById(R.id.leimuitm_text);
			convertView.setTag(hodler);
		} else {
			// A recycled view already carries its holder, so the findViewById lookups are skipped.
			hodler = (LeiMuViewHodler) convertView.getTag();
		}
		// Both fields are set on every call, because a recycled cell still shows the item it last
		// held.
		hodler.image.setImageResource(list.get(position).getImage());
		hodler.textView.setText(list.get(position).getName());
		return convertView;
	}

}
