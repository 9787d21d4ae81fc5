/*
 * Shows an array of recharge amount strings as cells and highlights the one whose position equals
 * the stored index. setSelectPos changes that index. getView draws the matching cell with the
 * yuanjiao2 background and white text, and every other cell with yuanjiao and black text, so a new
 * selection appears once the cells are redrawn.
 */
package com.belritro.sjt.bean;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belritro.sjt.R;

//提供充值唐币的适配器
public class TangBiMoneyAdpater extends BaseAdapter{
	private Context context;
	private String[] items;
	/**
	 * Starts at 4, so the fifth amount is highlighted before any selection; with fewer than five
	 * items, none is.
	 */
	private int index=4;
	public TangBiMoneyAdpater(String[] items,Context context) {
		this.items=items;
		this.context=context;
	}

	//给我一个下标的position就让他驻足
	public void setSelectPos(int index){
		this.index=index;
	}
	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TangBiMoneyViewHodler hodler=null;
		if(convertView==null){
			hodler=new TangBiMoneyViewHodler();
			convertView=LayoutInflater.from(context).inflate(R.layout.tangbimoneyitme, null);
			hodler.textView=(TextView)convertView.findViewById(R.id.tangbimoneyitme_money);
			convertView.setTag(hodler);
		}else{
			hodler=(TangBiMoneyViewHodler)convertView.getTag();
		}
		hodler.textView.setText(items[position]);
		// Both branches set background and colour, because a recycled cell may still carry the
		// previous highlight.
		if(index==position){//表示选中状态
			hodler.textView.setBackgroundResource(R.drawable.yuanjiao2);
			hodler.textView.setTextColor(Color.WHITE);//设置为白色
		}else{
			hodler.textView.setBackgroundResource(R.drawable.yuanjiao);
			hodler.textView.setTextColor(Color.BLACK);  //设置为黑色
		}
		return convertView;
	}

}
