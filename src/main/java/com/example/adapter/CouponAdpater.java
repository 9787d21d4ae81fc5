/*
 * Shows CouponNews items as rows built from R.layout.couponitme, each with a name, a price, a
 * coupon amount, a validity range and an image. The row's child views are looked up once, when the
 * row is first inflated, and kept in a holder stored as the tag. They are reused when the list
 * recycles the row. The image is loaded asynchronously through the shared ImageLoader.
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
import com.belritro.sjt.bean.CouponNews;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CouponAdpater extends BaseAdapter{
	private Context context;
	/**
	 * Held by reference, so the rows change only after the list is told to redraw.
	 */
	private List<CouponNews> list;
	public CouponAdpater(List<CouponNews> list, Context context) {
		this.context=context;
		this.list=list;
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
		CouponViewHodler hodler=null;
		// A row is inflated only when the list offers no recycled view; creating the holder first
		// makes no difference, because it is filled after inflation.
		if(convertView==null){
			hodler=new CouponViewHodler();
			convertView=LayoutInflater.from(context).inflate(R.layout.couponitme, null);
			hodler.coupon_button=(TextView) convertView.findViewById(R.id.coupon_button);
			hodler.coupon_CouponMoney=(TextView) convertView.findViewById(R.id.coupon_CouponMoney);
			hodler.coupon_image=(ImageView) convertView.findViewById(R.id.coupon_image);
			hodler.coupon_name=(TextView) convertView.findViewById(R.id.coupon_name);
			hodler.coupon_price=(TextView) convertView.findViewById(R.id.coupon_price);
			hodler.coupon_time=(TextView) convertView.findViewById(R.id.coupon_time);
			convertView.setTag(hodler);
		}else{
			hodler=(CouponViewHodler) convertView.getTag();
		}
		// Every text is set again on each bind, so a recycled row carries nothing over from its
		// earlier item.
		hodler.coupon_name.setText(list.get(position).getName());
		hodler.coupon_price.setText(list.get(position).getPrice());
		hodler.coupon_CouponMoney.setText(list.get(position).getCouponMoney());
		// The start and end times are joined with a hyphen, so a start of A and an end of B
		// display as "A-B".
		hodler.coupon_time.setText(list.get(position).getStartTime()+"-" +list.get(position).getEndTime());
		// The row's ImageView is handed to ImageLoader on every bind, which points a recycled row
		// at the new item's image.
		ImageLoader.getInstance().displayImage(list.get(position).getImage(), hodler.coupon_image);
		hodler.coupon_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

}
