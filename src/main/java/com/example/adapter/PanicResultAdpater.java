/*
 * Binds a list of PanicNews items to list rows and caches each row's views in a PanicViewHodler
 * kept in the view's tag, so lookups happen once per inflated row. Every getView call then writes
 * the item's stock count, its name and two prices formatted to two decimals. It also asks the
 * shared ImageLoader for the product image and passes the parsed end time to the row's
 * CustomDigitalClock. The list is held by reference and read when each row is bound.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritro.sjt.CustomDigitalClock;
import com.belritro.sjt.R;
import com.belritro.sjt.bean.PanicNews;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PanicResultAdpater extends BaseAdapter {

	private List<PanicNews> list;
	private Context context;

	/**
	 * Keeps the caller's list by reference, so changes to it appear only when the list view asks
	 * for its rows again.
	 */
	public PanicResultAdpater(List<PanicNews> list, Context context) {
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
		// The position doubles as the id, so an id stays tied to an item only while the list order
		// is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PanicViewHodler hodler;
		// A null convertView means no recycled row is available. Otherwise the holder saved in the
		// tag is reused, and every field below must be overwritten because a reused row still
		// shows its previous item.
		if (convertView == null) {
			hodler = new PanicViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.panicfragmentitme, null);

			hodler.panicitme_maketPrice = (TextView) convertView
					.findViewById(R.id.panicitme_maketPrice);
			hodler.panicitme_Name = (TextView) convertView
					.findViewById(R.id.panicitme_Name);
			hodler.panicitme_repertory = (TextView) convertView
					.findViewById(R.id.panicitme_repertory);
			hodler.panicitme_shopPrice = (TextView) convertView
					.findViewById(R.id.panicitme_shopPrice);
			hodler.panicitme_time = (CustomDigitalClock) convertView
					.findViewById(R.id.panicitme_time);
			hodler.panicitme_imageView = (ImageView) convertView
					.findViewById(R.id.panicitme_imageView);

			convertView.setTag(hodler);
		} else {
			hodler = (PanicViewHodler) convertView.getTag();
		}

		hodler.panicitme_repertory.setText("只剩  "
				+ list.get(position).getRepertoryCount());
		hodler.panicitme_Name.setText(list.get(position).getName());
		// Prices arrive as strings and are reformatted to two decimals, so "12.5" becomes 12.50
		// and "3" becomes 3.00. A null or non-numeric string makes Double.parseDouble throw, and
		// this method does not catch that.
		hodler.panicitme_shopPrice.setText("￥"
				+ new DecimalFormat("0.00").format(Double
						.parseDouble(list.get(position).getShopPrice())));
		hodler.panicitme_maketPrice.setText("￥"
				+ new DecimalFormat("0.00").format(Double
						.parseDouble(list.get(position).getMarketPrice())));

		// The item's image path is appended to a fixed host prefix to build the full URL.
		ImageLoader.getInstance().displayImage(
				"http://mall.example" + list.get(position).getOriginalImage(),
				hodler.panicitme_imageView);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// The start time is parsed before the end time, so a start time that does not match the
		// pattern also skips setting the clock for this row. The ParseException is only logged.
		try {
			Date dt1 = sdf.parse(list.get(position).getStartTime());
			Calendar c = Calendar.getInstance();
			c.setTime(dt1);
			long l1 = c.getTimeInMillis();

			long l2 = System.currentTimeMillis();

			Date d2 = sdf.parse(list.get(position).getEndTime());
			// The end time is parsed in the device's default time zone, and the clock receives it
			// as epoch milliseconds.
			hodler.panicitme_time.setEndTime(d2.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return convertView;
	}

}
