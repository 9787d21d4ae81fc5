/*
 * Fills grid cells from a list of JSONObject results, each cell showing an image, a price, a name
 * and a sales count. A cell is inflated once and its views are cached in an AllViewHodler held in
 * the tag. Every bind reads the keys OriginalImage, ShopPrice, Name and BuyCount from the object
 * at that position.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belritro.sjt.R;
import com.belritro.sjt.util.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchGridAdpater extends BaseAdapter {

	private Context context;
	private List<JSONObject> list;

	public SearchGridAdpater(List<JSONObject> list, Context context) {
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
		AllViewHodler hodler;
		if (convertView == null) {
			hodler = new AllViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.allitme2, null);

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
		// The keys are read in this order, and a missing or mistyped key throws at that point. The
		// fields after it keep the recycled cell's old values, and the exception is only logged.
		try {
			ImageLoader.getInstance().displayImage(
					list.get(position).getString("OriginalImage"),
					hodler.all_image);
			// The double is concatenated using Java's default formatting, so 12.5 shows as 12.5
			// and 10 shows as 10.0. org.json also converts a numeric string value here.
			hodler.all_price.setText("￥"
					+ list.get(position).getDouble("ShopPrice"));
			hodler.all_name.setText(list.get(position).getString("Name"));
			hodler.all_number.setText("销量"
					+ list.get(position).getInt("BuyCount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	static class AllViewHodler {
		SquareImageView all_image;
		TextView all_number;
		TextView all_name;
		TextView all_price;
	}

}
