package com.example.fangJDSliding;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belritro.sjt.R;

/**
 * Category layout whose right panel (parentView_layout) slides in from the right edge when a left
 * row is chosen, with its arrow (img_arrow) moved level with that row.
 */
public class AnimationSildingLayout extends RelativeLayout {

	private static final int DURATION = 300;

	private ListView mLeftList;
	private ListView mRightList;
	private View mPanel;
	private View mArrow;

	public AnimationSildingLayout(Context context) {
		super(context);
	}

	public AnimationSildingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Keeps the two lists and hides the right panel until the first startSildingInAnimation.
	 * Without a parentView_layout child the right list itself is the panel.
	 */
	public void initLayout(ListView leftList, ListView rightList) {
		mLeftList = leftList;
		mRightList = rightList;
		mPanel = findViewById(R.id.parentView_layout);
		if (mPanel == null) {
			mPanel = mRightList;
		}
		mArrow = findViewById(R.id.img_arrow);
		// INVISIBLE rather than GONE keeps the panel and arrow laid out, so their positions are
		// known when the arrow is moved.
		if (mPanel != null) {
			mPanel.setVisibility(View.INVISIBLE);
		}
		if (mArrow != null) {
			mArrow.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Moves the arrow to the given left-list row and, if the panel is hidden, shows it sliding in
	 * from the right.
	 */
	public void startSildingInAnimation(int position) {
		moveArrow(position);
		if (mPanel == null || mPanel.getVisibility() == View.VISIBLE) {
			return;
		}
		mPanel.setVisibility(View.VISIBLE);
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
		animation.setDuration(DURATION);
		mPanel.startAnimation(animation);
	}

	private void moveArrow(int position) {
		if (mArrow == null || mLeftList == null) {
			return;
		}
		View row = mLeftList.getChildAt(position - mLeftList.getFirstVisiblePosition());
		if (row == null) {
			return;
		}
		Rect rowRect = new Rect(0, 0, row.getWidth(), row.getHeight());
		Rect arrowRect = new Rect(0, 0, mArrow.getWidth(), mArrow.getHeight());
		try {
			offsetDescendantRectToMyCoords(row, rowRect);
			// The arrow's laid-out position, which does not include its translation.
			offsetDescendantRectToMyCoords(mArrow, arrowRect);
		} catch (IllegalArgumentException e) {
			// The row or the arrow is not inside this layout.
			return;
		}
		mArrow.setTranslationY(rowRect.centerY() - arrowRect.centerY());
		mArrow.setVisibility(View.VISIBLE);
	}
}
