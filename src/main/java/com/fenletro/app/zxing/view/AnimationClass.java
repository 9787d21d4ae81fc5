/*
 * Animates a copy of the app icon moving from one view's window position to another's. myClick
 * reads both positions, stores the target in x and y, and passes a new ImageView with the start
 * position to setAnim. setAnim adds a full-size transparent layer to the root view of the view
 * given to the constructor and places the icon there with margins. It then runs combined
 * horizontal and vertical translations for one second, showing the icon at the start and hiding it
 * at the end. setAnim reads x and y, so myClick must run first. The class extends Activity, but
 * the code here only uses it as a plain object with the given context.
 */
package com.fenletro.app.zxing.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belritro.sjt.R;

public class AnimationClass extends Activity {
	/**
	 * The target's window coordinates, written by myClick and used by setAnim as the end point.
	 */
	int x = 0, y = 0;
	private ViewGroup anm;
	private View view;
	private View view1;
	private Context context;

	/**
	 * getCreateAnimLayout attaches the layer to this stored view's root, not to the views later
	 * passed to myClick.
	 */
	public AnimationClass(View view, View view1, Context context) {
		this.context = context;
		this.view = view;
		this.view1 = view1;
	}

	public void myClick(View view, View view1) {
		int[] target = new int[2];
		// getLocationInWindow fills index 0 with the left edge and index 1 with the top edge, in
		// window coordinates.
		view1.getLocationInWindow(target);

		x = target[0];
		y = target[1];
		int[] location = new int[2];
		view.getLocationInWindow(location); // 获取当前控件的位置getLocationInWindow
		ImageView cart_1 = new ImageView(context);
		cart_1.setImageResource(R.drawable.appicon);
		setAnim(cart_1, location);

	}

	/**
	 * @Description: 设置动画
	 */
	public void setAnim(final View v, int[] start_location) {
		anm = getCreateAnimLayout();
		// addViewToAnimLayout only sets layout params and returns the same icon, so view and v
		// below refer to one object.
		anm.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anm, v, start_location);

		// Horizontal motion is linear and vertical motion accelerates, so together the icon
		// follows a curve from the start location to the target's.
		TranslateAnimation animationx = new TranslateAnimation(0, x - start_location[0], 0, 0);
		animationx.setInterpolator(new LinearInterpolator());
		animationx.setFillAfter(true);
		// With a start of (100, 200) and a target of (300, 50), the icon moves 200 to the right at
		// constant speed and 150 upward with acceleration.
		TranslateAnimation animationy = new TranslateAnimation(0, 0, 0, y - start_location[1]);
		animationy.setInterpolator(new AccelerateInterpolator());
		animationy.setFillAfter(true);

		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(animationx);
		set.addAnimation(animationy);
		// The set's 1000 ms duration applies to both translations.
		set.setDuration(1000);
		// 动画时间
		view.setAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Only the icon is hidden. The layer stays in the root view, and each call to
				// setAnim adds another layer.
				v.setVisibility(View.GONE);

			}
		});
	};

	/**
	 * @Description: 创建动画层
	 */
	public ViewGroup getCreateAnimLayout() {
		// The root of the start view's window is its decor view.
		ViewGroup vg = (ViewGroup) view.getRootView();
		LinearLayout animLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		// Every layer created here gets the same id, Integer.MAX_VALUE.
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		vg.addView(animLayout);
		return animLayout;
	}

	/**
	 * @Description: 设置要实现动画的View在动画层中的位置
	 */
	public View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		// These locals hide the target fields. They hold the start position, which becomes the
		// icon's left and top margins so it begins over the source view.
		int x = location[0];
		int y = location[1];

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;

		view.setLayoutParams(lp);

		return view;
	}

}
