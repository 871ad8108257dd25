/*
 * A ListView that turns touch drags into pull-to-refresh and load-more requests, reported through
 * IXListViewListener. onTouchEvent resizes a zero-height header from finger movement and decides
 * on release whether to refresh. The footer loads on a click, on an upward pull while it is shown,
 * or when a scroll first brings it into view. mPullRefreshing and mPullLoading stay true until the
 * owner calls stopRefresh or stopLoadMore, which blocks repeat requests in the meantime.
 */
package com.dalrivo.pad.model.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.pad.R;

/**
 * 下拉刷新、上拉加载更多的列表。
 * 第一行是下拉刷新的头（所以列表位置比adapter位置大1），最后一行是加载更多的尾。
 * 下拉超过头的高度后松手 → onRefresh；滚动到尾、在尾上向上拉后松手或点击尾 → onLoadMore。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/** 下拉距离的阻尼 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 量不出头的高度时用的高度（dp） */
	private static final int DEFAULT_HEADER_DP = 60;

	private IXListViewListener mListViewListener;
	/**
	 * The outside listener: setOnScrollListener stores it here instead of replacing this list's
	 * own registration, and onScroll and onScrollStateChanged forward to it.
	 */
	private AbsListView.OnScrollListener mScrollListener;

	// 头
	private View mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mHeaderArrow;
	private View mHeaderProgress;
	/**
	 * Pull height in pixels past which a release starts a refresh, and also the height the header
	 * is held at while refreshing.
	 */
	private int mHeaderHeight;
	private boolean mPullRefreshing = false;

	// 尾
	private View mFooterView;
	private View mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mFooterReady = false;

	/**
	 * -1 means no gesture is in progress; onTouchEvent sets it from the first event it sees, so a
	 * move that arrives without a down still has a start point.
	 */
	private float mLastY = -1;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	/**
	 * Whether the last onScroll saw the footer row; it is compared with the new value so that
	 * load-more fires only on the change from hidden to shown.
	 */
	private boolean mFooterShown = false;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// Registers through super so the override below, which only stores outside listeners,
		// cannot displace this list's own scroll handling.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		// 头：高度从0开始，随下拉变化
		LinearLayout headerBox = new LinearLayout(context);
		headerBox.setOrientation(LinearLayout.VERTICAL);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, headerBox, false);
		if (mHeaderView instanceof LinearLayout) {
			((LinearLayout) mHeaderView).setGravity(Gravity.BOTTOM);
		}
		// The header starts at height 0 inside its wrapper; setHeaderHeight later changes this
		// layout height, and bottom gravity keeps the content against the bottom edge as it grows.
		headerBox.addView(mHeaderView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHeight = measureHeight(mHeaderContent != null ? mHeaderContent : mHeaderView);
		if (mHeaderHeight <= 0) {
			// A failure or a zero result from measuring falls back to 60 dp, for example 90 pixels
			// at density 1.5.
			mHeaderHeight = (int) (DEFAULT_HEADER_DP * getResources().getDisplayMetrics().density);
		}
		setHeaderState(false);
		addHeaderView(headerBox, null, false);

		// 尾：setPullLoadEnable(true)后显示
		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		LinearLayout footerBox = new LinearLayout(context);
		footerBox.addView(mFooterView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The footer sits in a wrapper, so hiding mFooterView leaves the wrapper row in place;
		// isFooterShown counts on that row always being last.
		addFooterView(footerBox, null, false);
		setPullLoadEnable(false);
	}

	private static int measureHeight(View view) {
		try {
			int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(spec, spec);
			return view.getMeasuredHeight();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 是否可以加载更多（显示尾）
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterView.setVisibility(View.VISIBLE);
			// Enabling clears any loading state left over, so a list that is enabled again after
			// load-more was turned off can load again.
			mPullLoading = false;
			setFooterState(false);
		} else {
			mFooterView.setVisibility(View.GONE);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mScrollListener = l;
	}

	/**
	 * 设置最后刷新时间
	 */
	public void setRefreshTime(String time) {
		if (mHeaderTime != null) {
			mHeaderTime.setText(getResources().getString(R.string.xlistview_header_last_time) + time);
		}
	}

	/**
	 * 结束下拉刷新，收起头
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(false);
		}
		// Collapses the header even when no refresh was running, which also closes a partly pulled
		// header.
		setHeaderHeight(0);
	}

	/**
	 * 结束加载更多，尾恢复原状
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false);
		}
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	/** 头的文字：ready 松开刷新，否则下拉刷新；正在刷新时显示进度 */
	private void setHeaderState(boolean ready) {
		if (mHeaderHint != null) {
			mHeaderHint.setText(mPullRefreshing ? R.string.xlistview_header_hint_loading
					: ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
		}
		if (mHeaderArrow != null) {
			mHeaderArrow.setVisibility(mPullRefreshing ? View.INVISIBLE : View.VISIBLE);
			mHeaderArrow.setRotation(ready ? 180 : 0);
		}
		if (mHeaderProgress != null) {
			mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/** 尾：正在加载时显示进度，否则显示文字（ready 松开加载） */
	private void setFooterState(boolean ready) {
		mFooterReady = ready;
		if (mFooterProgress != null) {
			mFooterProgress.setVisibility(mPullLoading ? View.VISIBLE : View.GONE);
		}
		if (mFooterHint != null) {
			mFooterHint.setVisibility(mPullLoading ? View.GONE : View.VISIBLE);
			mFooterHint.setText(ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderState(false);
		setHeaderHeight(mHeaderHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// A click, a scroll and a pull can all land here; the guard makes onLoadMore run once per
		// load until stopLoadMore or setPullLoadEnable(true) clears mPullLoading.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(false);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private boolean isFooterShown() {
		// getCount includes the header and footer rows, so the last position is the footer itself.
		return getCount() > 0 && getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Once the header is partly open, upward moves also land here and shrink it; the list
			// scrolls normally only when the header is closed and the finger moves up.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出头
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				// Finger travel is divided by 1.8, so a 180-pixel drag grows the header by 100
				// pixels; with a 90-pixel threshold, the hint switches to release after just over
				// 162 pixels of drag.
				setHeaderState(getHeaderHeight() > mHeaderHeight);
				// Pins the header row at the top, and returning true keeps ListView from also
				// scrolling by the same move.
				setSelection(0);
				return true;
			}
			if (mEnablePullLoad && !mPullLoading && deltaY < 0 && isFooterShown()) {
				// 在底部上拉：松开加载
				setFooterState(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A release above the threshold starts a refresh and keeps the header open at full
			// height; any shorter pull snaps it shut.
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
					setHeaderState(false);
				}
			}
			// The ready state is cleared either way; loading starts only if the footer is still on
			// screen at release.
			if (mFooterReady) {
				setFooterState(false);
				if (isFooterShown()) {
					startLoadMore();
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 用户滚动使尾出现时加载更多（列表刚填充数据时不算）
		boolean shown = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		// Requiring a non-idle scroll state keeps the footer from starting a load when the adapter
		// first fills a short list that already shows it.
		if (shown && !mFooterShown && mScrollState != OnScrollListener.SCROLL_STATE_IDLE) {
			startLoadMore();
		}
		mFooterShown = shown;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
