/*
 * Binds menu categories to icon-and-name rows of the mainleimuitme layout. Rows are inflated only
 * when none is recycled, and their views are cached in a LeiMuViewHodler tag. Each bind loads the
 * category's phone logo through the shared image loader, using the adapter's own display options.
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
import com.belritro.sjt.util.SelfFenLeiNews;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

//菜单Adpater
public class MenuAdpater extends BaseAdapter {
	
	private List<SelfFenLeiNews> list;
	private Context context;
	
	/**
	 * One set of options serves every icon: the shenghuo drawable shows while loading, when the
	 * URL is empty and when loading fails; images are cached in memory and on disk and are not
	 * scaled.
	 */
	DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()  
	.showImageForEmptyUri(R.drawable.shenghuo)  
	.showImageOnFail(R.drawable.shenghuo)  
	.showImageOnLoading(R.drawable.shenghuo)  
	.cacheInMemory(true)  
	.imageScaleType(ImageScaleType.NONE)  
	.cacheOnDisc(true)  
	.build();  

	public MenuAdpater(List<SelfFenLeiNews> list,Context context) {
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
		LeiMuViewHodler hodler=null;
		if(convertView==null){
			hodler=new LeiMuViewHodler();
			convertView=LayoutInflater.from(context).inflate(R.layout.mainleimuitme, null);
			hodler.image=(ImageView) convertView.findViewById(R.id.leimuitm_image);
			hodler.textView=(TextView) convertView.findViewById(R.id.leimuitm_text);
			convertView.setTag(hodler);
		}else{
			hodler=(LeiMuViewHodler) convertView.getTag();
		}
		// Passing defaultOptions here makes a recycled row show the placeholder, not the previous
		// category's icon, while the new one loads.
		ImageLoader.getInstance().displayImage("http://mall.example"+list.get(position).getPhonelogoimg(), hodler.image,defaultOptions);
		hodler.textView.setText(list.get(position).getName());
		return convertView;
	}

}
