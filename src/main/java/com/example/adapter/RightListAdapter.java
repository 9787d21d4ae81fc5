/*
 * Shows the entries of a JSON array as rows, each with a name and a description. The row whose
 * index was last passed to setSelectedPosition is grey and all others are white. Each element is
 * read as a JSON object with the keys Name and Description at bind time, so the stored array is
 * the live source of every row.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritro.sjt.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RightListAdapter extends BaseAdapter{

	Context context;
	JSONArray subcategories;
	/**
	 * -1 matches no position, so no row is grey until setSelectedPosition is called.
	 */
	private int selectedPosition=-1;
	List<String> lst1;
	LayoutInflater layoutInflater;
	public int categoryPosition;
	
	public RightListAdapter(Context context,JSONArray subcategories,int position){
		this.context=context;
		this.subcategories=subcategories;
		
		layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.categoryPosition=position;
		
	}
	
	 public void setSelectedPosition(int position) {
	        selectedPosition = position;
	    }
	@Override
	public int getCount() {
		
		return subcategories.length();
	}

	@Override
	public Object getItem(int position) {
		
		// opt returns null instead of throwing when the index holds no value.
		return subcategories.opt(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null; 	
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.listitem1, null);
			
			viewHolder=new ViewHolder();
			viewHolder.layout=(RelativeLayout) convertView.findViewById(R.id.itemlayout);
			viewHolder.textView=(TextView) convertView.findViewById(R.id.textview1);
			viewHolder.description=(TextView) convertView.findViewById(R.id.txt_description);
			
			convertView.setTag(viewHolder);
			
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		if (selectedPosition == position) {
            viewHolder.layout.setBackgroundColor(Color.GRAY );
        } else {
            viewHolder.layout.setBackgroundColor(Color.WHITE);
        }
		// The name is set before the description is read. A missing Description key therefore
		// leaves the new name next to the recycled row's old description, and the JSONException is
		// only logged.
		try {
			viewHolder.textView.setText(subcategories.getJSONObject(position).getString("Name"));
			// An empty description clears the field. Any other description has each space turned
			// into a slash, so "red blue" becomes "red/blue".
			if(subcategories.getJSONObject(position).getString("Description").equals("")){
				viewHolder.description.setText("");
			}else{
				viewHolder.description.setText(subcategories.getJSONObject(position).getString("Description").replace(" ", "/"));
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		// Placed outside the try, so the text colour is set even when a key is missing.
		viewHolder.textView.setTextColor(Color.BLACK);
		
		return convertView;
	}
	
	 public static class ViewHolder {
	        public RelativeLayout layout;
	        public TextView textView;
	        public TextView description;

	    }
}
