/*
 * Fills a shop page's product grid from a list of SyShopNews. Each cell shows three things: the
 * product image, loaded by URL through the shared ImageLoader into a square image view; the name;
 * and the price after a yuan sign. Cells are inflated only when no recycled view is given. Their
 * three child views are cached in a holder kept as the view's tag, so reuse skips the lookups.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belritro.sjt.R;
import com.belritro.sjt.bean.SyShopNews;
import com.belritro.sjt.util.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid adapter for a shop page's products: image, name and price per SyShopNews.
 */
public class SyShopAdpater extends BaseAdapter {
	private Context context;
	private List<SyShopNews> list;

	public SyShopAdpater(List<SyShopNews> list, Context context) {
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
		SyShopViewHodler hodler;
		if (convertView == null) {
			hodler = new SyShopViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.syshopitme, null);
			hodler.syshopitme_Iamge = (SquareImageView) convertView
					.findViewById(R.id.syshopitme_Iamge);
			hodler.syshopitme_Name = (TextView) convertView
					.findViewById(R.id.syshopitme_Name);
			hodler.syshopitme_price = (TextView) convertView
					.findViewById(R.id.syshopitme_price);
			convertView.setTag(hodler);
		} else {
			hodler = (SyShopViewHodler) convertView.getTag();
		}
		// The image is requested again on every bind, so a reused cell switches to this position's
		// picture instead of keeping the last one.
		ImageLoader.getInstance().displayImage(list.get(position).getImage(),
				hodler.syshopitme_Iamge);
		hodler.syshopitme_Name.setText(list.get(position).getName());
		// The price is appended as returned, for example 12.50 shows as ￥12.50, with no formatting
		// or rounding here.
		hodler.syshopitme_price.setText("￥" + list.get(position).getPrice());
		return convertView;
	}

}
