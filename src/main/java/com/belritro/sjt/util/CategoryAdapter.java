/*
 * Flattens a list of titled sections into a single list adapter in which each section shows one
 * header row followed by the rows of its wrapped adapter. getItem, getItemViewType and getView
 * locate a position the same way. They walk the sections in the order they were added and subtract
 * each section's size (its rows plus one) until the position lands on a header or inside a
 * section. Header rows use view type 0, and each section's own types follow in a block offset by
 * the type counts of earlier sections. Subclasses build the header views through getTitleView.
 */
package com.belritro.sjt.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CategoryAdapter extends BaseAdapter {
	
	private List<Category> categories;
	
	public CategoryAdapter() {
		categories = new ArrayList<CategoryAdapter.Category>();
	}


	public void addCategory(String title, Adapter adapter) {
		categories.add(new Category(title, adapter));
	}
	
	@Override
	public int getCount() {
		int total = 0;
	     for(Category category : categories) {
	    	 // The extra one is the section's header row, so sections holding 3 and 0 rows give a
	    	 // total of 5.
	    	 total += category.getAdapter().getCount() + 1;  
	     }
	     return total;
	}

	@Override
	public Object getItem(int position) {
		Object item = null;
		for (Category category : categories) {
			// A relative position of 0 is this section's header, and the Category object itself is
			// returned for it.
			if (position == 0 ) {
				item = category;
				break;
			}
			int size = category.getAdapter().getCount() + 1;
			if (position < size) {
				// Subtracting one skips the header. With sections of 3 and 2 rows, position 5
				// first drops by 4 to 1, then maps to item 0 of the second adapter.
				item = category.getAdapter().getItem(position - 1);
				break;
			}
			position -= size;
		}
		// Stays null when the position is past the last section.
		return item; 
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// The initial 1 counts the shared header type 0.
		int total = 1;
	     for(Category category : categories) {
	    	 total += category.getAdapter().getViewTypeCount();  
	     }
	     return total;
	}
	
	@Override
	public int getItemViewType(int position) {
		int type = 1;
		for (Category category : categories) {
			if (position == 0) {
				return 0;
			}
			int size = category.getAdapter().getCount() + 1;
			if (position < size) {
				// If the first adapter has 2 types, the second adapter's type 0 is reported as 1 +
				// 2 = 3.
				return type + category.getAdapter().getItemViewType(position - 1);
			}
			position -= size;
			type += category.getAdapter().getViewTypeCount();
		}
		// Only reached when the position is past the last section.
		return -1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		int index = 0;
		for (Category category : categories) {
			// index is the zero-based number of the section whose header is shown.
			if (position == 0) {
				view = getTitleView(category.getTitle(), 
						index, convertView, parent);
				break;
			}
			int size = category.getAdapter().getCount() + 1;
			if (position < size) {
				view = category.getAdapter().getView(position - 1,
						convertView, parent);
				break;
			}
			position -= size;
			++index;
		}
		return view;
	}
	
	protected abstract View getTitleView(String title,
			int index, View convertView, ViewGroup parent);
	
	private class Category {
		
		private String mTitle;
		private Adapter mAdapter;
		
		
		public Category(String title, Adapter adapter) {
			mTitle = title;
			mAdapter = adapter;
		}

		String getTitle() {
			return mTitle;
		}

		public void setTitle(String title) {
			mTitle = title;
		}

		Adapter getAdapter() {
			return mAdapter;
		}

		public void setAdapter(Adapter adapter) {
			this.mAdapter = adapter;
		}
		
	}

}
