/*
 * Shows CartNews items as rows built from R.layout.cartitme, with a name, a quantity, a unit
 * price, and plus and minus buttons. Each click reads the current count back from the row's text
 * view, writes the new count into both the item and the row, and works out that row's total as
 * quantity times buy price, cut to an int. The total is stored in a map keyed by row position, and
 * the whole map goes to the OnCartClickListener given to the constructor. The map keeps growing
 * across clicks, so it holds one entry for each row that has been changed.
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
import com.belritro.sjt.bean.CartNews;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartAdpater extends BaseAdapter {
	private Context context;
	private List<CartNews> list;
	private OnCartClickListener listener;
	/**
	 * A scratch value shared by both click handlers of every row; each click reloads it from the
	 * row's text before using it.
	 */
	private  int quantity;
	/**
	 * Row totals keyed by list position; a click replaces that row's entry, and nothing here
	 * removes entries.
	 */
	private   Map<Integer,Integer> map=new HashMap<Integer, Integer>();
	public CartAdpater(List<CartNews> list, Context context,OnCartClickListener listener) {
		this.context = context;
		this.list = list;
		this.listener=listener;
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
		CartViewHodler hodler = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cartitme, null);
			hodler = new CartViewHodler();
			hodler.cart_Name=(TextView) convertView.findViewById(R.id.cart_Name);
			hodler.cartitme_add=(ImageView) convertView.findViewById(R.id.cartitme_add);
			hodler.cartitme_count=(TextView) convertView.findViewById(R.id.cartitme_count);
			hodler.cartitme_jian=(ImageView) convertView.findViewById(R.id.cartitme_jian);
			hodler.cartitme_money=(TextView) convertView.findViewById(R.id.cartitme_money);
			convertView.setTag(hodler);
		} else {
			hodler = (CartViewHodler) convertView.getTag();
		}
		hodler.cart_Name.setText(list.get(position).getName());
		hodler.cartitme_count.setText(list.get(position).getBuyNumber()+"");
		hodler.cartitme_money.setText(list.get(position).getBuyPrice()+"");
		// A final copy of the holder, so the anonymous click listeners below can capture it.
		final CartViewHodler hodler1=hodler;
		// Each bind sets a new listener and replaces the one left from the item this view showed
		// before, so the captured position is always the current row.
		hodler.cartitme_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is parsed from the displayed text, which this method filled from
				// getBuyNumber, so that text must stay a plain integer.
				quantity=Integer.parseInt(hodler1.cartitme_count.getText().toString());
				quantity=quantity+1;
				list.get(position).setBuyNumber(quantity);
				hodler1.cartitme_count.setText(""+quantity);
				// Example: a quantity of 3 at a buy price of 9.5 gives 28.5, and the cast stores
				// 28.
				int total=(int) (quantity*list.get(position).getBuyPrice());
				map.put(position, total);
				listener.OnCartClickListener(map);
			}
		});
		hodler.cartitme_jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quantity=Integer.parseInt(hodler1.cartitme_count.getText().toString());
				// Clamped at zero: pressing minus on a count of 0 leaves it at 0.
				quantity=Math.max(quantity-1, 0);
				list.get(position).setBuyNumber(quantity);
				hodler1.cartitme_count.setText(""+quantity);
				int total=(int) (quantity*list.get(position).getBuyPrice());
				map.put(position, total);
				listener.OnCartClickListener(map);
			}
		});
		return convertView;
	}
	public   interface OnCartClickListener{
		/**
		 * Receives the whole map of row totals after every plus or minus click, not just the entry
		 * that changed.
		 */
		void  OnCartClickListener(Map<Integer,Integer> map);
	}

}
