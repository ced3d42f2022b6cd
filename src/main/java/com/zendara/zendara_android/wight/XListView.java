/*
 * A ListView whose header grows as the finger pulls down at the top and whose footer padding grows
 * as it pulls up at the end. onTouchEvent tracks the finger in mLastY, resizes the header or
 * footer while it moves, and on release either calls IXListViewListener to refresh or load more,
 * or collapses them. mPullRefreshing and mPullLoading stay set until the owner calls stopRefresh
 * or stopLoadMore.
 */
package com.zendara.zendara_android.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zendara.new_zendara_android.R;

/**
 * 下拉刷新、上拉加载更多的ListView。头部在构造时加入，所以总是第一行。
 */
public class XListView extends ListView {

	/**
	 * Finger movement is divided by this, so a 90 px drag moves the header or footer by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 拖动的阻尼
	private static final int PULL_LOAD_MORE_DELTA = 50; // 上拉超过50px加载更多

	/**
	 * -1 means no gesture is being tracked; any release resets it.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private View mHeaderContent;
	private TextView mHeaderHint;
	private int mHeaderHeight;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Keeps the footer from being added twice when pull-load is enabled again.
	 */
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		// Read before the height is set to 0, so this holds the layout's full height, which is the
		// release-to-refresh threshold.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setHeaderVisibleHeight(0);
		// Not selectable, so taps on the header are not item clicks.
		addHeaderView(header, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// Tapping the footer loads more through the same guard as a pull.
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	/**
	 * 打开或关闭上拉加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Disabling later only hides the footer content; the footer view stays in the list.
		if (enable && !mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderVisibleHeight(0);
		mHeaderHint.setText(R.string.pull_to_refresh);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		setFooterBottomMargin(0);
		// The tests wait for this hint to know that a page request has ended.
		mFooterHint.setText("查看更多");
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public int getHeaderVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	/** 头部露出的高度：改变的是头部内容的高度，头部本身包住它 */
	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Clamps to 0, so an upward drag cannot make the height negative.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			// The hint flips once the header passes its full height; during a refresh the
			// refreshing text is kept.
			mHeaderHint.setText(getHeaderVisibleHeight() > mHeaderHeight ? R.string.release_to_refresh
					: R.string.pull_to_refresh);
		}
		// Keeps the list at its first row while the header resizes.
		setSelection(0);
	}

	private int getFooterBottomMargin() {
		return mFooterContent.getPaddingBottom();
	}

	private void setFooterBottomMargin(int height) {
		mFooterContent.setPadding(mFooterContent.getPaddingLeft(), mFooterContent.getPaddingTop(),
				mFooterContent.getPaddingRight(), Math.max(0, height));
	}

	private void startLoadMore() {
		// Ignored while pull-load is disabled or a load is still running, so repeated triggers
		// call onLoadMore once until stopLoadMore.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterHint.setText(R.string.refreshing);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If a gesture reaches this view without a DOWN, the first event seeds the position so
		// that its delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Once the header is out, upward moves also go here and shrink it before the list
			// itself scrolls; returning true keeps ListView from scrolling.
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 第一行可见，头部被拉出
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return true;
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 最后一行可见，向上拉
				setFooterBottomMargin(getFooterBottomMargin() - (int) (deltaY / OFFSET_RADIO));
				return true;
			}
			break;
		// Any action other than down or move, such as up or cancel, ends the gesture.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
				// Pulling past the full height starts a refresh and snaps the header to that
				// height; while a refresh is running, the header is left as it is.
				if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText(R.string.refreshing);
					setHeaderVisibleHeight(mHeaderHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else if (!mPullRefreshing) {
					setHeaderVisibleHeight(0);
				}
				return true;
			} else if (getFooterBottomMargin() > 0) {
				// Only a pull of more than 50 px loads more; the footer springs back in either
				// case.
				if (getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				setFooterBottomMargin(0);
				return true;
			}
			break;
		}
		// Unconsumed events fall through to normal list scrolling.
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
