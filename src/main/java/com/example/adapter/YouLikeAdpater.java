/*
 * Fills the "you may like" grid from a list of YouLikeNews. Each cell shows the original image,
 * fetched by URL through the shared ImageLoader, along with the name and the shop price after a
 * yuan sign. getView inflates a cell only when no recycled view is offered. It caches the three
 * child views in a nested holder stored as the view's tag, so a reused cell is rebound without
 * searching its layout again.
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
import com.belritro.sjt.bean.YouLikeNews;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid adapter for "you may like" products: image, name and price per YouLikeNews.
 */
public class YouLikeAdpater extends BaseAdapter {
	private Context context;
	private List<YouLikeNews> list;

	public YouLikeAdpater(List<YouLikeNews> list, Context context) {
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
		YouLikeViewHodler hodler;
		if (convertView == null) {
			hodler = new YouLikeViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.youlikeitme, null);
			hodler.youlikeitme_image = (ImageView) convertView
					.findViewById(R.id.youlikeitme_image);
			hodler.youlikeitme_name = (TextView) convertView
					.findViewById(R.id.youlikeitme_name);
			hodler.youlikeitme_price = (TextView) convertView
					.findViewById(R.id.youlikeitme_price);
			convertView.setTag(hodler);
		} else {
			hodler = (YouLikeViewHodler) convertView.getTag();
		}
		// All three fields are set on every bind, so nothing from the cell's previous item stays
		// visible.
		ImageLoader.getInstance().displayImage(
				list.get(position).getOriginalImage(),
				hodler.youlikeitme_image);
		hodler.youlikeitme_name.setText(list.get(position).getName());
		// The shop price is appended exactly as the item returns it.
		hodler.youlikeitme_price.setText("￥" + list.get(position).getShopPrice());
		return convertView;
	}

	/**
	 * Plain field holder with package access. One instance lives in each inflated cell's tag for
	 * as long as the cell does.
	 */
	static class YouLikeViewHodler {
		ImageView youlikeitme_image;
		TextView youlikeitme_name;
		TextView youlikeitme_price;
	}

}
