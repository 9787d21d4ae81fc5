/*
 * Lists categories from a JSONArray, each row showing the "Name" field and a shortened
 * "Description", with one row marked as selected by blue text. The owner sets selectedPosition and
 * hideFlag through setters, and getView reads both on every bind. A change therefore shows only
 * after the list redraws its rows. When hideFlag is set, the image and the description are made
 * invisible but keep their space in the layout.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritro.sjt.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LeftViewAdapter extends BaseAdapter {

	Context context;
	/**
	 * -1 means no row is selected, because positions start at 0.
	 */
	private int selectedPosition = -1;
	JSONArray categories;
	LayoutInflater inflater;
	int[] image;
	int last_item;

	public LeftViewAdapter(Context context, JSONArray categories, int[] image) {
		this.context = context;
		this.categories = categories;
		this.image = image;
		// The inflater is obtained once here and reused for every row.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	private List<String> lst;

	public int getCount() {
		return categories.length();
	}

	public Object getItem(int position) {
		Object itemObj;
		try {
			itemObj = categories.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
			// When parsing fails, the returned item is the Integer 0 instead of a JSONObject, so
			// callers must check its type before casting.
			itemObj = 0;
		}
		return itemObj;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.copylistitem, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.textview);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageview);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.colorlayout);
			holder.description=(TextView) convertView.findViewById(R.id.txt_description);
			holder.itemline=(ImageView) convertView.findViewById(R.id.itemline);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only unselected rows have their colorlayout background reset to transparent; the
		// selected row's background is left as it was.
		if (selectedPosition == position) {
			holder.textView.setTextColor(Color.BLUE);
		} else {
			holder.textView.setTextColor(Color.WHITE);
			holder.layout.setBackgroundColor(Color.TRANSPARENT);
		}
		// If Description or Name is missing, the exception skips the remaining setText calls, so
		// those views keep whatever they showed before.
		try {
			String str=categories.getJSONObject(position).getString("Description");
			// Example: "A/B C D E F" loses its slash to become "AB C D E F", which splits into
			// five words and displays as "AB\C\D\E".
			str=str.replace("/", "");
			String [] words=str.split(" ");
			// Show at most the first four words, separated by backslashes
			if(words.length>3){
				holder.description.setText(words[0]+"\\"+words[1]+("\\")+words[2]+"\\"+words[3]);
			}else{
				// With three words or fewer, the original Description is used with its slashes
				// kept, and each space becomes a backslash, so "X/Y Z" shows as "X/Y\Z".
				holder.description.setText(categories.getJSONObject(position)
						.getString("Description")
						.replace(" ", "\\"));
			}
			holder.textView.setText(categories.getJSONObject(position)
					.getString("Name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after the selection check, so every row's text but the selected one's ends up black.
		if (selectedPosition != position) {
			holder.textView.setTextColor(Color.BLACK);
		}
		// INVISIBLE keeps the space the views take up, so row heights stay the same whichever way
		// the flag is set.
		if (hideFlag) {
			holder.imageView.setVisibility(View.INVISIBLE);
			holder.description.setVisibility(View.INVISIBLE);
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
			holder.description.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private boolean hideFlag;

	public boolean isHideFlag() {
		return hideFlag;
	}

	public void setHideFlag(boolean hideFlag) {
		this.hideFlag = hideFlag;
	}

	/**
	 * Holds one row's views, found once at inflation and read back from the tag on later binds.
	 */
	public static class ViewHolder {
		public RelativeLayout layout;
		public ImageView imageView;
		public TextView textView;
		public TextView description;
		public ImageView itemline;
	}
}
