/*
 * Fills the recommended-shops grid from a list of TuiJianGoodShoppingNews. Each cell shows only
 * the shop's image, loaded by URL through the shared ImageLoader into a square image view. getView
 * inflates a cell only when no recycled view is offered. It keeps the single image view in a
 * holder set as the tag, and recycled cells reuse that holder.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belritro.sjt.R;
import com.belritro.sjt.bean.TuiJianGoodShoppingNews;
import com.belritro.sjt.util.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Home-screen grid adapter for recommended shops, showing each shop's banner image.
 */
public class TuiJianGoodShoppingAdpater extends BaseAdapter {
	private Context context;
	private List<TuiJianGoodShoppingNews> list;

	public TuiJianGoodShoppingAdpater(List<TuiJianGoodShoppingNews> list,
			Context context) {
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
		// Item IDs are just positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TuiJianGoodShoppingViewHodler hodler;
		if (convertView == null) {
			hodler = new TuiJianGoodShoppingViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tuijianhaodianitme, null);
			hodler.imageView = (SquareImageView) convertView
					.findViewById(R.id.tuijiangoodshopping_image);
			convertView.setTag(hodler);
		} else {
			hodler = (TuiJianGoodShoppingViewHodler) convertView.getTag();
		}
		// The image is requested on every bind, so a reused cell drops the previous shop's picture
		// for this one.
		ImageLoader.getInstance().displayImage(list.get(position).getImage(),
				hodler.imageView);
		return convertView;
	}

}
