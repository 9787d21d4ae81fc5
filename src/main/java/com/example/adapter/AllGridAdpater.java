/*
 * Shows a list of AllNews items as grid cells built from R.layout.allitme2, each with an image, a
 * price, a name and a sales number. getView reuses a recycled cell when the grid passes one back,
 * and reads that cell's cached child views from its tag instead of searching the layout again.
 * Images load asynchronously through the shared ImageLoader singleton.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belritro.sjt.R;
import com.belritro.sjt.bean.AllNews;
import com.belritro.sjt.util.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AllGridAdpater extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, so edits to the caller's list appear only after the grid is told to
	 * redraw, for example through notifyDataSetChanged.
	 */
	private List<AllNews> list;

	public AllGridAdpater(List<AllNews> list, Context context) {
		this.context = context;
		this.list = list;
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
		// The id is just the row index, so an id follows the position rather than the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AllViewHodler hodler = null;
		// A null convertView means there is no cell to recycle, so one is inflated and its child
		// views are cached in a holder stored as the tag; otherwise the holder stored earlier is
		// read back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.allitme2, null);
			hodler = new AllViewHodler();
			hodler.all_image = (SquareImageView) convertView
					.findViewById(R.id.all_image);
			hodler.all_name = (TextView) convertView.findViewById(R.id.all_name);
			hodler.all_number = (TextView) convertView
					.findViewById(R.id.all_number);
			hodler.all_price = (TextView) convertView
					.findViewById(R.id.all_price);
			convertView.setTag(hodler);
		} else {
			hodler = (AllViewHodler) convertView.getTag();
		}
		// Every field is set again on each call, because a recycled cell still shows the values of
		// the item it showed before.
		ImageLoader.getInstance().displayImage(list.get(position).getImage(),
				hodler.all_image);
		hodler.all_price.setText("￥" + list.get(position).getPrice());
		hodler.all_name.setText(list.get(position).getName());
		hodler.all_number.setText("销量" + list.get(position).getNumber());
		return convertView;
	}

	static class AllViewHodler {
		SquareImageView all_image;
		TextView all_price;
		TextView all_name;
		TextView all_number;
	}

}
