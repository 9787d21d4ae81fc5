/*
 * Binds time-limited sale items to rows holding a product image, a price and a countdown clock.
 * Rows are inflated once and reused through a MainTimeShoppingViewHodler kept in the row's tag.
 * Each bind reloads the image, writes the price after a yuan sign and parses the item's end time
 * into epoch milliseconds for the clock.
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
import com.belritro.sjt.bean.MainTimeShoppingNews;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

//限时购Adpater
public class MainTimeShoppingAdpater extends BaseAdapter {

	private List<MainTimeShoppingNews> list;
	private Context context;

	public MainTimeShoppingAdpater(Context context,List<MainTimeShoppingNews> list) {
		super();
		this.list = list;
		this.context=context;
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
		MainTimeShoppingViewHodler hodler=null;
		if(convertView==null){
			hodler=new MainTimeShoppingViewHodler();
			convertView=LayoutInflater.from(context).inflate(R.layout.maintimeshoppingitme, null);
			hodler.image=(ImageView) convertView.findViewById(R.id.maintimeshoppingitme_image);
			hodler.price=(TextView) convertView.findViewById(R.id.maintimeshoppingitme_price);
			hodler.time=(CustomDigitalClock) convertView.findViewById(R.id.maintimeshoppingitme_time);
			hodler.button=(TextView) convertView.findViewById(R.id.maintimeshoppingitme_button);
			convertView.setTag(hodler);
		}else{
			hodler=(MainTimeShoppingViewHodler) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage("http://mall.example"+list.get(position).getOriginalImage(), hodler.image);
		hodler.price.setText("￥"+list.get(position).getShopPrice());
		// A new formatter is made on every bind; both time strings must follow yyyy/MM/dd
		// HH:mm:ss, with slashes and a 24-hour clock.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");     
		try {
			// The modify time is parsed first; if that fails, the end time is never read and
			// setEndTime is skipped, so a recycled row keeps the countdown of the item it showed
			// before.
			Date startDate = sdf.parse(list.get(position).getModifyTime());
			Calendar c=Calendar.getInstance();
			c.setTime(startDate);
			Date d2 = sdf.parse(list.get(position).getEndTime());
			hodler.time.setEndTime(d2.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}  
		return convertView;
	}

}
