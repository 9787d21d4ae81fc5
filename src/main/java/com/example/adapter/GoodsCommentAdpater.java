/*
 * Shows GoodsCommentNews items as rows built from R.layout.goodscommentitme, with the content,
 * name, standard, time and an image drawn in a RoundImageView. A new row is inflated only when the
 * list offers no recycled view. Its child views are then found once and stored in the tag, and
 * later binds read them back. The image is fetched asynchronously through the shared ImageLoader
 * singleton.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belritro.sjt.R;
import com.belritro.sjt.bean.GoodsCommentNews;
import com.belritro.sjt.util.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsCommentAdpater  extends BaseAdapter{
	/**
	 * Kept by reference, so changes made by the caller show only after the list redraws.
	 */
	private List<GoodsCommentNews> list;
	private Context context;
	public  GoodsCommentAdpater(List<GoodsCommentNews> list, Context context){
		this.list=list;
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
		 
		GoodsCommertViewHodler hodler=null;
		// convertView is null only when nothing can be recycled; in that case the layout is
		// inflated and the holder is filled and attached as the tag.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.goodscommentitme, null);
			hodler=new GoodsCommertViewHodler();
			hodler.comment_content=(TextView) convertView.findViewById(R.id.comment_content);
			hodler.comment_Image=(RoundImageView) convertView.findViewById(R.id.comment_Image);
			hodler.comment_name=(TextView) convertView.findViewById(R.id.comment_name);
			hodler.comment_standard=(TextView) convertView.findViewById(R.id.comment_standard);
			hodler.comment_time=(TextView) convertView.findViewById(R.id.comment_time);
			convertView.setTag(hodler);
		}else{
			hodler=(GoodsCommertViewHodler) convertView.getTag();
		}
		// All four texts and the image are set again on each bind, so a recycled row never shows
		// the previous comment's values.
		hodler.comment_content.setText(list.get(position).getContent());
		hodler.comment_name.setText(list.get(position).getName());
		hodler.comment_standard.setText(list.get(position).getStandard());
		hodler.comment_time.setText(list.get(position).getTime());
		// ImageLoader fills the RoundImageView later, so the texts appear before the image does.
		ImageLoader.getInstance().displayImage(list.get(position).getImage(), hodler.comment_Image);
		return convertView;
	}

}
