/*
 * Binds QuanQiuGouNews items to rows that show a price, a name, a struck-through market price and
 * an image. Each row is inflated once and its views are cached in a QuanQiuGouViewHodler stored in
 * the tag. Every later call only rewrites the texts and asks the shared ImageLoader for the image.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritro.sjt.R;
import com.belritro.sjt.bean.QuanQiuGouNews;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class QuanQiuGouAdpater extends BaseAdapter {

	private List<QuanQiuGouNews> list;

	private Context context;

	/**
	 * Keeps the caller's list by reference, and getCount and getView read it when rows are bound.
	 */
	public QuanQiuGouAdpater(List<QuanQiuGouNews> list, Context context) {
		super();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuanQiuGouViewHodler hodler;
		if (convertView == null) {
			hodler = new QuanQiuGouViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.quanqiugouitme, null);
			hodler.quanqiugouitme_button = (TextView) convertView
					.findViewById(R.id.quanqiugouitme_button);
			hodler.quanqiugouitme_image = (ImageView) convertView
					.findViewById(R.id.quanqiugouitme_image);
			hodler.quanqiugouitme_marketprice = (TextView) convertView
					.findViewById(R.id.quanqiugouitme_marketprice);
			hodler.quanqiugouitme_name = (TextView) convertView
					.findViewById(R.id.quanqiugouitme_name);
			hodler.quanqiugouitme_price = (TextView) convertView
					.findViewById(R.id.quanqiugouitme_price);
			convertView.setTag(hodler);
		} else {
			hodler = (QuanQiuGouViewHodler) convertView.getTag();
		}

		// Prices are shown exactly as the getters return them, with no rounding, after the
		// currency sign.
		hodler.quanqiugouitme_price.setText("￥" + list.get(position).getPrice());
		hodler.quanqiugouitme_name.setText(list.get(position).getName());
		hodler.quanqiugouitme_marketprice.setText("￥"
				+ list.get(position).getMarketPrice());
		// setFlags replaces the text paint's whole flag set with the strike-through flag alone. It
		// runs on every bind, which gives a recycled row the same result.
		hodler.quanqiugouitme_marketprice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);

		// The image value is passed to the loader as the complete URI, with no host prefix.
		ImageLoader.getInstance().displayImage(list.get(position).getImage(),
				hodler.quanqiugouitme_image);
		return convertView;
	}

}
