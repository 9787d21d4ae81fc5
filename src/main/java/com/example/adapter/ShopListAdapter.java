/*
 * Binds a list of ShopMode records to list rows, showing each shop's address, owner login ID,
 * name, main goods and banner image. Rows are reused, and each row caches its child views in a
 * ShopListViewHodler stored as the view's tag. Tapping either the address text or the address icon
 * starts the Overlay activity. That activity receives the shop's address, phones, name and
 * coordinates as intent extras.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritro.sjt.Overlay;
import com.belritro.sjt.R;
import com.belritro.sjt.bean.ShopMode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShopListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied; getCount and getView read it on every call, so changes appear
	 * once the adapter is notified.
	 */
	private List<ShopMode> list;

	public ShopListAdapter(List<ShopMode> list, Context context) {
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
		// The row id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ShopListViewHodler hodler;
		// A null convertView means no recycled row is available. A row is inflated and its child
		// views are cached once in a holder, so findViewById is not repeated on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shoplistitme, null);
			hodler = new ShopListViewHodler();
			hodler.shopitme_Address = (TextView) convertView
					.findViewById(R.id.shopitme_Address);
			hodler.shopitme_image = (ImageView) convertView
					.findViewById(R.id.shopitme_image);
			hodler.ig_address = (ImageView) convertView
					.findViewById(R.id.ig_address);
			hodler.shopitme_Keywords = (TextView) convertView
					.findViewById(R.id.shopitme_Keywords);
			hodler.shopitme_name = (TextView) convertView
					.findViewById(R.id.shopitme_name);
			hodler.shopitme_shopName = (TextView) convertView
					.findViewById(R.id.shopitme_shopName);
			convertView.setTag(hodler);
		} else {
			// Recycled rows carry the holder set when they were created. Every field is rebound
			// below because the row may last have shown another shop.
			hodler = (ShopListViewHodler) convertView.getTag();
		}
		// The address, owner and main-goods lines get fixed label prefixes, while the shop name is
		// shown without one.
		hodler.shopitme_Address.setText("所在地：" + list.get(position).getAddress());
		hodler.shopitme_shopName.setText("掌柜：" + list.get(position).getMemLoginID());
		hodler.shopitme_name.setText(list.get(position).getShopName());
		hodler.shopitme_Keywords.setText("主营：" + list.get(position).getMainGoods());
		// The banner URL is loaded into the image view through the shared ImageLoader instance,
		// which must be initialised before any row is bound.
		ImageLoader.getInstance().displayImage(
				list.get(position).getBanner(), hodler.shopitme_image);
		// Listeners are replaced on each bind; the final position captured here ties the click to
		// this bind's item rather than to whatever the recycled row showed before.
		hodler.shopitme_Address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, Overlay.class);
				it.putExtra("Address", list.get(position).getAddress());
				it.putExtra("Phone", list.get(position).getPhone());
				it.putExtra("Tel", list.get(position).getTel());
				it.putExtra("ShopName", list.get(position).getShopName());
				it.putExtra("Longitude", list.get(position).getLongitude());
				it.putExtra("Latitude", list.get(position).getLatitude());
				// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an
				// Activity, such as an application context.
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}
		});

		// The address icon opens the same Overlay screen with the same extras as the address text.
		hodler.ig_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, Overlay.class);
				it.putExtra("Address", list.get(position).getAddress());
				it.putExtra("Phone", list.get(position).getPhone());
				it.putExtra("Tel", list.get(position).getTel());
				it.putExtra("ShopName", list.get(position).getShopName());
				it.putExtra("Longitude", list.get(position).getLongitude());
				it.putExtra("Latitude", list.get(position).getLatitude());
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}
		});

		return convertView;
	}

	/**
	 * Cache for one row's child views, attached to the row through setTag and read back through
	 * getTag.
	 */
	static class ShopListViewHodler {
		TextView shopitme_name;
		TextView shopitme_shopName;
		TextView shopitme_Address;
		ImageView shopitme_image;
		TextView shopitme_Keywords;
		ImageView ig_address;
	}

}
