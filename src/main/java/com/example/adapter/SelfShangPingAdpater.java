/*
 * Binds SelfShangPingNews items to rows that show an image, a name, a shop price, a sales count
 * and an optional unit. Each row view is inflated once and its views are cached in a nested holder
 * stored in the tag. Every bind then rewrites all five bound fields from the item at that
 * position.
 */
package com.example.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritro.sjt.R;
import com.belritro.sjt.bean.SelfShangPingNews;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelfShangPingAdpater extends BaseAdapter {

	private List<SelfShangPingNews> list;

	private Context context;

	public SelfShangPingAdpater(List<SelfShangPingNews> list, Context context) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelfShangPingViewHodler hodler;
		if (convertView == null) {
			hodler = new SelfShangPingViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.selfshangpingitme, null);

			hodler.selfshangping_BuyCount = (TextView) convertView.findViewById(R.id.selfshangping_BuyCount);
			hodler.selfshangping_Image = (ImageView) convertView.findViewById(R.id.selfshangping_Image);
			hodler.selfshangping_name = (TextView) convertView.findViewById(R.id.selfshangping_name);
			hodler.selfshangping_ShopPrice = (TextView) convertView.findViewById(R.id.selfshangping_ShopPrice);
			hodler.selfshangping_unit = (TextView) convertView.findViewById(R.id.selfshangping_unit);

			convertView.setTag(hodler);
		} else {
			hodler = (SelfShangPingViewHodler) convertView.getTag();
		}

		// TextUtils.isEmpty is true for null and for an empty string. A unit such as "kg" is shown
		// as "/kg". Otherwise the text is cleared, so a reused row does not keep the previous
		// item's unit.
		if (!TextUtils.isEmpty(list.get(position).getUnitName())) {
			hodler.selfshangping_unit.setText("/"
					+ list.get(position).getUnitName());
		} else {
			hodler.selfshangping_unit.setText("");
		}
		hodler.selfshangping_BuyCount.setText("销量 "
				+ list.get(position).getBuyCount());
		hodler.selfshangping_name.setText(list.get(position).getName());
		// The price is appended exactly as the getter returns it, without rounding.
		hodler.selfshangping_ShopPrice.setText("￥"
				+ list.get(position).getShopPrice());

		// The image string is passed to the loader unchanged, as the full URI.
		ImageLoader.getInstance().displayImage(
				list.get(position).getOriginalImage(),
				hodler.selfshangping_Image);

		return convertView;
	}

	static class SelfShangPingViewHodler {
		ImageView selfshangping_Image;
		TextView selfshangping_name;
		TextView selfshangping_BuyCount;
		TextView selfshangping_ShopPrice;
		TextView selfshangping_unit;

		ImageView selfshangping_add;
		ImageView selfshangping_jian;
	}

}
