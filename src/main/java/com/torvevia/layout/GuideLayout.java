/*
 * Presents guide pages in a ViewFlipper that the user pages through by swiping, plus a button that
 * replaces this layout with IndexLayout. onAttach resets to the first page and records the page
 * count. onTouch compares the x position at touch down with the one at touch up and moves at most
 * one page per swipe, keeping mCurrent in step with the flipper.
 */
package com.torvevia.layout;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.T;
import com.torvevia.core.TLayout;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;

public class GuideLayout extends TLayout implements View.OnTouchListener {

	/**
	 * Index of the page the flipper shows; kept between 0 and mSize - 1.
	 */
	private int      mCurrent;
	private int      mSize;
	private float    mStartX;
	ViewFlipper      mViewFlipper;


	@Override
	public void onDisplay(String callerName, View root, int flag,
			Object... params) {

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public int getLayout() {
		return R.layout.layout_guide;
	}

	@Override
	public void onAttach(View view) {
		mCurrent = 0;
		mViewFlipper = U.findViewById(view, R.id.flipper);
		mViewFlipper.setOnTouchListener(this);
		mViewFlipper.setDisplayedChild(mCurrent);
		mSize = mViewFlipper.getChildCount();
		T.setOnClickListener(view, this, com.garsatro.uil.R.id.button);
	}

	@Override
	protected void onClick(int id) {
		super.onClick(id);
		switch (id) {
		case com.garsatro.uil.R.id.button:
			LayoutManager.getInstance().replace(new IndexLayout());
			break;
		}
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartX = event.getX();
			break;
		// Equal start and end positions, such as a tap, match neither branch and change nothing.
		case MotionEvent.ACTION_UP:
			if (event.getX() < mStartX) { // 向左滑动
				// With three pages and mCurrent at 2, a further left swipe is ignored.
				if (mCurrent < mSize-1) {
					mViewFlipper.setInAnimation(APP.getContext(), R.anim.in_rightleft); // 动画设置
					mViewFlipper.setOutAnimation(APP.getContext(), R.anim.out_rightleft);
					mViewFlipper.showNext();
					++mCurrent;
				}
			}
			else if (event.getX() > mStartX) { // 向右滑动
				if (mCurrent > 0) {
					mViewFlipper.setInAnimation(APP.getContext(), R.anim.in_leftright);// 动画设置
					mViewFlipper.setOutAnimation(APP.getContext(),R.anim.out_leftright);
					mViewFlipper.showPrevious();
					--mCurrent;
				}
			} 
			break;
		}
		// Returning true also consumes the down event, which is what lets this listener receive
		// the matching up event.
		return true;
	}

}
