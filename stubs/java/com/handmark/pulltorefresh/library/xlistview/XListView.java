package com.handmark.pulltorefresh.library.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the XListView widget library, which cannot be had here: a ListView with one header
 * row. Pulling down at the top calls onRefresh; pulling up at the end, or tapping the footer, calls
 * onLoadMore while loading is on. stopRefresh and stopLoadMore end them.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private TextView mHeaderView;
    private TextView mFooterView;
    private IXListViewListener mListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = false;
    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownY = -1;
    private final int mPullDelta;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDelta = (int) (50 * context.getResources().getDisplayMetrics().density);
        mHeaderView = newRow(context);
        addHeaderView(mHeaderView, null, false);
        mFooterView = newRow(context);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
        showHeader(null);
        showFooter();
    }

    private static TextView newRow(Context context) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        return row;
    }

    /**
     * Shows the text in the header, or an empty header row for null.
     */
    private void showHeader(String text) {
        mHeaderView.setText(text);
        // The library's XListView header grows with the finger and shows an arrow and a refresh
        // time, while this stub only swaps the text and uses a fixed padding of a third of the
        // pull distance.
        int padding = text == null ? 0 : mPullDelta / 3;
        mHeaderView.setPadding(0, padding, 0, padding);
    }

    private void showFooter() {
        mFooterView.setText(!mEnablePullLoad ? null : mLoading ? "正在加载..." : "上拉加载更多");
        int padding = mEnablePullLoad ? mPullDelta / 3 : 0;
        mFooterView.setPadding(0, padding, 0, padding);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        showFooter();
    }

    public void stopRefresh() {
        mRefreshing = false;
        showHeader(null);
    }

    public void stopLoadMore() {
        mLoading = false;
        showFooter();
    }

    private void startRefresh() {
        mRefreshing = true;
        showHeader("正在刷新...");
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mLoading) {
            return;
        }
        mLoading = true;
        showFooter();
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY < 0) {
                    mDownY = ev.getY();
                }
                float moved = ev.getY() - mDownY;
                if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && moved > 0) {
                    showHeader(moved > mPullDelta ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float pulled = mDownY < 0 ? 0 : ev.getY() - mDownY;
                mDownY = -1;
                if (mEnablePullRefresh && !mRefreshing && pulled > mPullDelta && getFirstVisiblePosition() == 0) {
                    startRefresh();
                } else {
                    if (!mRefreshing) {
                        showHeader(null);
                    }
                    if (pulled < -mPullDelta && getLastVisiblePosition() >= getCount() - 1) {
                        startLoadMore();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
