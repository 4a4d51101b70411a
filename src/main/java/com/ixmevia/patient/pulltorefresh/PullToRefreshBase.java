/*
 * Places a subclass-built view between two hidden labels and reads raw touches to drive refresh
 * and load-more. dispatchTouchEvent records the down position and shows pull hints while the
 * finger moves. On release it starts doPullRefreshing or doPullLoading, each of which sets a busy
 * flag, shows its label and calls the listener once. The owner ends each cycle with
 * onPullDownRefreshComplete or onPullUpRefreshComplete, which clear the flag and hide the label;
 * further triggers are ignored until then.
 */
package com.ixmevia.patient.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmevia.patient.R;

/**
 * 下拉刷新/上拉加载: 竖直的 LinearLayout, 依次放头部文字、可刷新的 View、底部文字。
 * 在顶部下拉超过 PULL_DISTANCE 松手刷新; 在底部上拉超过 PULL_DISTANCE 松手 (setPullLoadEnabled)
 * 或滚动到底部 (setScrollLoadEnabled) 时加载更多。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 触发刷新/加载的拖动距离 (dp) */
	public static final int PULL_DISTANCE = 50;

	T mRefreshableView;
	TextView mHeader, mFooter;
	OnRefreshListener<T> mListener;
	boolean mPullLoadEnabled, mScrollLoadEnabled;
	boolean mPullRefreshing, mPullLoading;
	CharSequence mLastUpdated = "";
	float mDownY;
	int mPullDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Converted from dp to pixels once, with truncation: at density 3.0, 50 dp becomes 150 px,
		// and both pull directions compare against it.
		mPullDistance = (int) (PULL_DISTANCE * getResources().getDisplayMetrics().density);
		mHeader = createLabel(context);
		// Runs inside the superclass constructor, so fields declared in the subclass are not yet
		// initialised when createRefreshableView is called.
		mRefreshableView = createRefreshableView(context, attrs);
		mFooter = createLabel(context);
		addView(mHeader);
		// Height 0 with weight 1 gives the content all the space the two labels leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter);
	}

	private TextView createLabel(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 20, 0, 20);
		tv.setVisibility(View.GONE);
		return tv;
	}

	/** 创建可刷新的 View */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 是否在顶部, 可以下拉刷新 */
	protected abstract boolean isReadyForPullDown();

	/** 是否在底部, 可以上拉加载 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdated = label;
	}

	public void onPullDownRefreshComplete() {
		mPullRefreshing = false;
		mHeader.setVisibility(View.GONE);
	}

	public void onPullUpRefreshComplete() {
		mPullLoading = false;
		mFooter.setVisibility(View.GONE);
	}

	/** 开始下拉刷新 */
	public void doPullRefreshing() {
		if (mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		showHeader(R.string.pull_to_refresh_header_hint_loading);
		if (mListener != null) {
			mListener.onPullDownToRefresh(this);
		}
	}

	/** 开始加载更多 */
	private void doPullLoading() {
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooter.setText(R.string.pull_to_refresh_header_hint_loading);
		mFooter.setVisibility(View.VISIBLE);
		if (mListener != null) {
			mListener.onPullUpToRefresh(this);
		}
	}

	/** 可刷新的 View 滚动后调用: 滚到底部时自动加载 */
	protected void onRefreshableViewScrolled() {
		if (mScrollLoadEnabled && isReadyForPullUp()) {
			doPullLoading();
		}
	}

	private void showHeader(int hint) {
		String text = getResources().getString(hint);
		// Adds a second line with the last-update text only when a non-empty label has been set.
		if (mLastUpdated.length() > 0) {
			text += "\n" + getResources().getString(R.string.pull_to_refresh_header_last_time) + mLastUpdated;
		}
		mHeader.setText(text);
		mHeader.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Computed before the switch, so on ACTION_DOWN it still measures from the previous
		// gesture's start; that value is not used.
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Hints appear only while no refresh is running and the content is at its top. With a
			// 150 px threshold, a 100 px drag shows the normal hint and a 160 px drag shows the
			// ready hint.
			if (!mPullRefreshing && dy > 0 && isReadyForPullDown()) {
				showHeader(dy > mPullDistance ? R.string.pull_to_refresh_header_hint_ready
						: R.string.pull_to_refresh_header_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mPullRefreshing && dy > mPullDistance && isReadyForPullDown()) {
				doPullRefreshing();
			} else if (!mPullRefreshing) {
				// A short release hides the header, but never during a running refresh, whose
				// loading label has to stay.
				mHeader.setVisibility(View.GONE);
			}
			// Dragging up makes dy negative, so -dy above the threshold with the content at its
			// bottom starts load-more.
			if (mPullLoadEnabled && -dy > mPullDistance && isReadyForPullUp()) {
				doPullLoading();
			}
			break;
		}
		// Always passes the event on, so the inner view still scrolls and children still receive
		// touches.
		return super.dispatchTouchEvent(ev);
	}
}
