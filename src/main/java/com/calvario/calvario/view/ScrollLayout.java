package com.calvario.calvario.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.calvario.calvario.impl.SortSelectedScrolledListener;

/**
 * LinearLayout that slides its content and tells its listener when the slide has ended.
 */
public class ScrollLayout extends LinearLayout {
    private final Scroller mScroller;
    private SortSelectedScrolledListener mListener;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    public void setSortSelectedScrolledListener(SortSelectedScrolledListener listener) {
        mListener = listener;
    }

    /**
     * Slides the content from (startX, startY) by dx over duration ms; 0 moves it at once.
     */
    public void startSrcoll(int startX, int startY, int dx, int duration) {
        if (duration <= 0) {
            scrollTo(startX + dx, startY);
            finished();
            return;
        }
        mScroller.startScroll(startX, startY, dx, 0, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            if (mScroller.isFinished()) {
                finished();
            } else {
                postInvalidate();
            }
        }
    }

    private void finished() {
        if (mListener != null) {
            mListener.isFinished();
        }
    }
}
