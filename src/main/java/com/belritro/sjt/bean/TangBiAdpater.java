/*
 * Binds a list of TangBiNews items to list rows, one row per list element. getView inflates the
 * tangbikistitme layout only when it gets no recycled row. It keeps that row's four child views in
 * a TangBiViewHodler stored as the row's tag. On every call it refills the text fields and starts
 * an image load for the current position.
 */
package com.belritro.sjt.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belritro.sjt.R;
import com.belritro.sjt.util.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

//提供唐币数据的适配器
public class TangBiAdpater extends BaseAdapter{
	private List<TangBiNews> list;
	private Context context;
	public TangBiAdpater(List<TangBiNews> list, Context context) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The count comes straight from the held list, so items added to or removed from it show
		// up on the next redraw.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is also used as the row id, so an id follows the position and not the item
		// if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TangBiViewHodler hodler=null;
		// Inflation and findViewById run only for a fresh row; a recycled row reuses the holder
		// saved in its tag.
		if (convertView==null) {
			hodler=new TangBiViewHodler();
			convertView=LayoutInflater.from(context).inflate(R.layout.tangbikistitme, null);
			hodler.tangbilistitme_biprice=(TextView)convertView.findViewById(R.id.tangbilistitme_biprice);
			hodler.tangbilistitme_name=(TextView)convertView.findViewById(R.id.tangbilistitme_name);
			hodler.tangbilistitme_image=(SquareImageView)convertView.findViewById(R.id.tangbilistitme_image);
			hodler.tangbilistitme_price=(TextView)convertView.findViewById(R.id.tangbilistitme_price);
			convertView.setTag(hodler);
		}else{
			hodler=(TangBiViewHodler)convertView.getTag();
		}
		// Every field is set on every call, reused rows included, so no text or image from an
		// earlier position stays visible.
		hodler.tangbilistitme_biprice.setText(list.get(position).getBiMoney());
		hodler.tangbilistitme_name.setText(list.get(position).getName());
		hodler.tangbilistitme_price.setText("￥"+list.get(position).getPrice());
		ImageLoader.getInstance().displayImage(list.get(position).getImage(),hodler.tangbilistitme_image);
		return convertView;
	}
	static class TangBiViewHodler{
		TextView tangbilistitme_biprice;//唐币价格
		TextView tangbilistitme_name;//名称
		TextView tangbilistitme_price;//原来的价格
		SquareImageView tangbilistitme_image;//商品图片
	}

}
