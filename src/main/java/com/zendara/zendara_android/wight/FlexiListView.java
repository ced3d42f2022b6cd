/*
 * A ListView that can be pulled past either end by up to 100 dp. The constructor converts that
 * limit to pixels once, and each overscroll request passes it in place of the vertical maximum the
 * framework supplies.
 */
package com.zendara.zendara_android.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可以拉过两端一点再弹回的ListView
 */
public class FlexiListView extends ListView {

	private static final int MAX_Y_OVERSCROLL_DISTANCE = 100; // dp
	private final int mMaxYOverscrollDistance;

	public FlexiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// At density 2.0 the limit is 200 px; the cast drops any fraction.
		mMaxYOverscrollDistance = (int) (context.getResources().getDisplayMetrics().density
				* MAX_Y_OVERSCROLL_DISTANCE);
		// Overscroll is allowed even when all rows fit on screen.
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				mMaxYOverscrollDistance, isTouchEvent);
	}
}
