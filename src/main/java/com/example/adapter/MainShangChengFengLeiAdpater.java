/*
 * Shows MianShangChengFengLeiNews items as rows built from R.layout.shangchengfengleiitme, each
 * with a name, a LeiName and an image. The image URL is a fixed host prefix followed by the item's
 * image value. The rows' child views are cached in a ShangChengFengLeiViewHodler stored as the
 * tag, and are reused when the list recycles a row.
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

public class MainShangChengFengLeiAdpater extends BaseAdapter{
	private Context context;
	private List<MianShangChengFengLeiNews> list;
	
	public MainShangChengFengLeiAdpater(List<MianShangChengFengLeiNews> list,
			Context context) {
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
		ShangChengFengLeiViewHodler hodler=null;
		// A row is inflated only when nothing can be recycled, and that is the only time its three
		// views are looked up.
		if(convertView==null){
			hodler=new ShangChengFengLeiViewHodler();
			convertView=LayoutInflater.from(context).inflate(R.layout.shangchengfengleiitme, null);
			// getName is shown in scfl_name_2 and getLeiName in scfl_name, as these assignments
			// bind them.
			hodler.shangchengfenglei_name=(TextView) convertView.findViewById(R.id.scfl_name_2);
			hodler.shangchengfenglei_leiName=(TextView) convertView.findViewById(R.id.scfl_name);
			hodler.shangchengfenglei_image=(ImageView) convertView.findViewById(R.id.scfl_image);
			convertView.setTag(hodler);
		}else{
			hodler=(ShangChengFengLeiViewHodler) convertView.getTag();
		}
		hodler.shangchengfenglei_name.setText(list.get(position).getName());
		hodler.shangchengfenglei_leiName.setText(list.get(position).getLeiName());
		// The image value is appended to the host string with no separator added, so it must
		// supply its own leading slash.
		ImageLoader.getInstance().displayImage("http://shop.example"+
				list.get(position).getImage(), hodler.shangchengfenglei_image);
		return convertView;
	}

}
