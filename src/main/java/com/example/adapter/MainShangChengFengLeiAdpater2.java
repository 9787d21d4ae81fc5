/*
 * Binds a list of MianShangChengFengLeiNews items to rows of the mainshangchengfenleiitme layout,
 * one row per list entry. getView inflates a row only when the list view has none to recycle,
 * caches its image and two text views in a holder stored as the row's tag, then fills the image
 * and both texts from the item at that position.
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
import com.belritro.sjt.bean.MianShangChengFengLeiNews;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

//首页   商城分类Adpater
public class MainShangChengFengLeiAdpater2 extends BaseAdapter {
	
	private Context context;
	private List<MianShangChengFengLeiNews> list;

	/**
	 * The list is kept by reference, so later changes to it show once the owner calls
	 * notifyDataSetChanged; a null list makes getCount throw.
	 */
	public MainShangChengFengLeiAdpater2(List<MianShangChengFengLeiNews> list,Context context) {
		super();
		this.context=context;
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
		MainShangChengFengLei2ViewHodler hodler=null;
		if(convertView==null){
			hodler=new MainShangChengFengLei2ViewHodler();
			convertView=LayoutInflater.from(context).inflate(R.layout.mainshangchengfenleiitme, null);
			hodler.imageView=(ImageView) convertView.findViewById(R.id.mainshangchengfenlei_iamge2);
			hodler.text1=(TextView) convertView.findViewById(R.id.mainshangchengfenlei_name1);
			hodler.text2=(TextView) convertView.findViewById(R.id.mainshangchengfenlei_type2);
			convertView.setTag(hodler);
		}else{
			hodler=(MainShangChengFengLei2ViewHodler) convertView.getTag();
		}
		// The item's image value is a path joined straight onto the fixed host prefix.
		ImageLoader.getInstance().displayImage("http://mall.example"+list.get(position).getImage(), hodler.imageView);
		hodler.text1.setText(list.get(position).getLeiName());
		hodler.text2.setText(list.get(position).getName());
		return convertView;
	}

}
