/*
 * Lists SelfFenLeiNews names as rows and gives the selected row a different text colour. The
 * selected index is read from a map shared with the caller, under the key "tag". Because the map
 * is held by reference, the caller changes the selection by updating that entry and having the
 * list redraw.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belritro.sjt.R;
import com.belritro.sjt.util.SelfFenLeiNews;

import java.util.HashMap;
import java.util.List;

public class SelfAdpater1 extends BaseAdapter {

	private List<SelfFenLeiNews> list;

	private Context context;

	private HashMap<String, Integer> selection;

	public SelfAdpater1(HashMap<String, Integer> selection,
			List<SelfFenLeiNews> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.selection = selection;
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
		SelfFenLeiViewHodler hodler;
		if (convertView == null) {
			hodler = new SelfFenLeiViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.selffenleiitme, null);
			hodler.selfitme_name = (TextView) convertView
					.findViewById(R.id.selfitme_name);
			convertView.setTag(hodler);
		} else {
			hodler = (SelfFenLeiViewHodler) convertView.getTag();
		}
		// The Integer is unboxed and compared with the int position, so the values compare
		// numerically. If the map has no "tag" entry, the unboxing throws a NullPointerException.
		if (selection.get("tag") == position) {
			hodler.selfitme_name.setTextColor(Color.parseColor("#06C1AE"));
		} else {
			hodler.selfitme_name.setTextColor(Color.parseColor("#666666"));
		}
		hodler.selfitme_name.setText(list.get(position).getName());
		return convertView;
	}

	static class SelfFenLeiViewHodler {
		TextView selfitme_name;
	}

}
