/*
 * Feeds a ViewPager of advert images from a list of URLs. Each page is a new image view that fills
 * the pager and stretches its picture. The shared ImageLoader loads the picture asynchronously,
 * and the view is added to the container. destroyItem removes the view again. No views are reused,
 * so every instantiateItem builds a fresh one.
 */
package com.example.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pager adapter for a shop's advert images: one FIT_XY ImageView per URL in the list.
 */
public class GuangGaoListAdpater extends PagerAdapter {
	private Context context;
	private ArrayList<String> list_url;

	public GuangGaoListAdpater(Context context, ArrayList<String> list_url) {
		this.context = context;
		this.list_url = list_url;
	}

	@Override
	public int getCount() {
		return list_url.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page object, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imgv = new ImageView(context);
		imgv.setScaleType(ImageView.ScaleType.FIT_XY);
		imgv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ImageLoader.getInstance().displayImage(list_url.get(position), imgv);
		container.addView(imgv);
		return imgv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
