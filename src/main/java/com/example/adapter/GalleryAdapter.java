/*
 * Feeds a Gallery an effectively endless run of ImageViews that cycle through a list of image
 * URLs. Each position is mapped to a URL by taking it modulo the list size. An empty list yields
 * blank views and null items rather than an error.
 */
package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
	ArrayList<String> list_url;
	Context context;

	public GalleryAdapter(Context context, ArrayList<String> list_url) {
		this.context = context;
		this.list_url = list_url;
	}

	// Practically endless count so the gallery can scroll around the images in a loop
	@Override
	public int getCount() {

		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {

		// Example: with three URLs, position 7 maps to index 1; an empty list returns null, which
		// avoids a modulo by zero.
		return list_url.size() != 0 ? list_url.get(position % list_url.size())
				: null;
	}

	@Override
	public long getItemId(int position) {

		// Uses the same wrap as getItem, so positions 1, 4 and 7 all get id 1 with three URLs; an
		// empty list gives 0.
		return list_url.size() != 0 ? position % list_url.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new ImageView is built on every call and convertView is ignored, so nothing from an
		// earlier position carries over.
		ImageView imgv = new ImageView(context);
		imgv.setScaleType(ImageView.ScaleType.FIT_XY);
		imgv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// With no URLs the view is returned empty, and no image is loaded.
		if (list_url.size() != 0) {
			ImageLoader.getInstance().displayImage(
					list_url.get(position % list_url.size()), imgv);
		}
		return imgv;
	}
}
