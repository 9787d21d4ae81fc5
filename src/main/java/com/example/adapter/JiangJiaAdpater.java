/*
 * Shows JiangJiaNews items as rows built from R.layout.jiangjiaitme, each with a name, a price, a
 * struck-through market price and an image. Some rows also get decoration based on their position.
 * Rows 0 to 2 get a rank drawable on a second image view, and rows 3 to 5 show a top_line view;
 * both are hidden on every other row. Because rows are recycled, each branch sets visibility
 * explicitly, so a badge or line from an earlier position does not linger.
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
import com.belritro.sjt.bean.JiangJiaNews;
import com.belritro.sjt.util.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class JiangJiaAdpater extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference; the position-based decoration follows list order, so reordering the list
	 * moves the badges to other items.
	 */
	private List<JiangJiaNews> list;

	public JiangJiaAdpater(List<JiangJiaNews> list, Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		JiangJiaViewHodler hodler = null;
		if (convertView == null) {
			hodler = new JiangJiaViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.jiangjiaitme, null);
			hodler.jiangjiaitme_image = (SquareImageView) convertView
					.findViewById(R.id.jiangjiaitme_image);
			hodler.jiangjiaitme_marketprice = (TextView) convertView
					.findViewById(R.id.jiangjiaitme_marketprice);
			hodler.jiangjiaitme_name = (TextView) convertView
					.findViewById(R.id.jiangjiaitme_name);
			hodler.jiangjiaitme_price = (TextView) convertView
					.findViewById(R.id.jiangjiaitme_price);
			hodler.jiangjiaitme_image2 = (ImageView) convertView
					.findViewById(R.id.jiangjiaitme_image2);
			hodler.top_line = convertView.findViewById(R.id.top_line);
			convertView.setTag(hodler);
		} else {
			hodler = (JiangJiaViewHodler) convertView.getTag();
		}
		// Both prices get a "￥" prefix, for example a market price of 99 displays as "￥99".
		hodler.jiangjiaitme_marketprice.setText("￥"
				+ list.get(position).getMarketprice());
		hodler.jiangjiaitme_name.setText(list.get(position).getName());
		hodler.jiangjiaitme_price.setText("￥"
				+ list.get(position).getPrice());
		// setFlags overwrites the paint's existing flags with the strike-through flag alone; it
		// runs on every bind, so recycled rows keep the strike.
		hodler.jiangjiaitme_marketprice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		ImageLoader.getInstance().displayImage(list.get(position).getImage(),
				hodler.jiangjiaitme_image);
		// Example: position 1 gets paiming2 and is made visible, while position 7 falls to the
		// last branch and the badge is GONE.
		if (position==0) {
			// The badge is set as the view's background, not its image source.
			hodler.jiangjiaitme_image2.setBackgroundResource(R.drawable.paiming1);
			hodler.jiangjiaitme_image2.setVisibility(View.VISIBLE);
		}else if(position==1){
			hodler.jiangjiaitme_image2.setBackgroundResource(R.drawable.paiming2);
			hodler.jiangjiaitme_image2.setVisibility(View.VISIBLE);
		}else if(position==2){
			hodler.jiangjiaitme_image2.setBackgroundResource(R.drawable.paiming3);
			hodler.jiangjiaitme_image2.setVisibility(View.VISIBLE);
		}else{
			hodler.jiangjiaitme_image2.setVisibility(View.GONE);
		}
		// Only positions 3, 4 and 5 show the line; every other position hides it, including rows 0
		// to 2.
		if(position==3){
			hodler.top_line.setVisibility(View.VISIBLE);
		}else if(position==4){
			hodler.top_line.setVisibility(View.VISIBLE);
		}else if(position==5){
			hodler.top_line.setVisibility(View.VISIBLE);
		}else{
			hodler.top_line.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	static class JiangJiaViewHodler {
		SquareImageView jiangjiaitme_image;
		ImageView jiangjiaitme_image2;
		TextView jiangjiaitme_marketprice;
		TextView jiangjiaitme_name;
		TextView jiangjiaitme_price;
		View top_line;
	}

}
