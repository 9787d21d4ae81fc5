/*
 * Binds SupermarketNews items to product tiles showing an image, the product name, the current
 * price and a struck-through market price. Tiles are reused, and each keeps its views in a
 * SuperMarketViewHodler held in the view's tag.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belritro.sjt.R;
import com.belritro.sjt.bean.SupermarketNews;
import com.belritro.sjt.util.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SuperMarketAdpater extends BaseAdapter {
	private Context context;
	private List<SupermarketNews> list;

	public SuperMarketAdpater(List<SupermarketNews> list, Context context) {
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
		SuperMarketViewHodler hodler;
		// Only a fresh row is inflated and has its views looked up; recycled rows reuse the cached
		// holder.
		if (convertView == null) {
			hodler = new SuperMarketViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.supermarketitme, null);
			hodler.supermarketitme_image = (SquareImageView) convertView
					.findViewById(R.id.supermarketitme_image);
			hodler.supermarketitme_Marketprice = (TextView) convertView
					.findViewById(R.id.supermarketitme_Marketprice);
			hodler.supermarketitme_name = (TextView) convertView
					.findViewById(R.id.supermarketitme_name);
			hodler.supermarketitme_price = (TextView) convertView
					.findViewById(R.id.supermarketitme_price);
			convertView.setTag(hodler);
		} else {
			hodler = (SuperMarketViewHodler) convertView.getTag();
		}

		// Both prices get a yuan sign prefix followed by the raw value returned by the bean.
		hodler.supermarketitme_price.setText("￥"+list.get(position).getShopPrice());
		hodler.supermarketitme_name.setText(list.get(position).getShopPrice());
		hodler.supermarketitme_Marketprice.setText("￥"+list.get(position).getMarketPrice());
		// setPaintFlags replaces the whole flag set with strike-through alone, so the market price
		// is drawn crossed out as the reference price.
		hodler.supermarketitme_Marketprice.setPaintFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		hodler.supermarketitme_name.setText(list.get(position).getName());

		// The original image URL is loaded into the square image view by the shared ImageLoader,
		// which must already be initialised.
		ImageLoader.getInstance().displayImage(
				list.get(position).getOriginalImage(),
				hodler.supermarketitme_image);

		return convertView;
	}

}
