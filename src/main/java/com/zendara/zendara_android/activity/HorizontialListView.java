/*
 * Lays every adapter item out side by side, each one a third of the view's width, and shifts them
 * all left by a scroll offset that drags change. setAdapter and the adapter's data observer
 * rebuild the children through fillItems. A GestureDetector, fed from dispatchTouchEvent, turns
 * drags into scrollItems calls and taps into performItemClick. mOffsetX is shared state:
 * scrollItems clamps it and requests a layout, and onLayout reads it to place each child.
 */
package com.zendara.zendara_android.activity;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滑动的列表，每屏显示三项，点击某项时回调OnItemClickListener
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

	/**
	 * Number of items visible at once; the view's width is divided by this to get each item's
	 * width.
	 */
	private static final int ITEMS_PER_SCREEN = 3;
	private ListAdapter mAdapter;
	/**
	 * Views built by the last fillItems call, kept so the next rebuild can hand them back to
	 * getView as convert views.
	 */
	private final List<View> mItems = new ArrayList<View>();
	/**
	 * Pixels scrolled to the left, kept between 0 and (item width × item count − view width) by
	 * scrollItems.
	 */
	private int mOffsetX = 0;
	private final GestureDetector mGesture;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector go on to report scrolls and taps for
				// the same gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so the offset grows and the
				// items slide left.
				scrollItems((int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// A child's index equals its adapter position, because fillItems adds one child
				// per item in order; the hit test checks x only.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Detach from the previous adapter so its data changes no longer rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mDataObserver);
		// A new adapter always starts scrolled back to its first item.
		mOffsetX = 0;
		fillItems();
	}

	private void fillItems() {
		// Every data change rebuilds all children; the view that held position i is offered to
		// getView again for position i.
		removeAllViewsInLayout();
		List<View> old = new ArrayList<View>(mItems);
		mItems.clear();
		for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
			mItems.add(child);
			addViewInLayout(child, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		requestLayout();
		invalidate();
	}

	private void scrollItems(int dx) {
		int itemWidth = getWidth() / ITEMS_PER_SCREEN;
		// Example: width 300 with 5 items gives itemWidth 100 and max 200, so an offset of 190
		// dragged by 30 stops at 200; with 3 or fewer items max is 0 and nothing scrolls.
		int max = Math.max(0, itemWidth * mItems.size() - getWidth());
		mOffsetX = Math.max(0, Math.min(max, mOffsetX + dx));
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Children are measured here instead of in onMeasure, each exactly a third of the width
		// and the full height.
		int itemWidth = (right - left) / ITEMS_PER_SCREEN;
		int height = bottom - top;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			// Example: with itemWidth 100 and offset 150, item 2 starts at x = 200 − 150 = 50.
			int x = i * itemWidth - mOffsetX;
			child.layout(x, 0, x + itemWidth, height);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first; the detector then sees every event as well, and the event
		// counts as handled if either one used it.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	@Override
	public View getSelectedView() {
		// No selection is kept, so no view is ever reported as selected.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}
}
