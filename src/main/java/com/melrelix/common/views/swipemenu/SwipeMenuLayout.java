/*
 * Swiping is done by scrolling this view's own content: onMeasure sums the menu children's widths,
 * onLayout places them past the right edge, and touch handling scrolls between 0 and that sum.
 * Children keep taps until a horizontal drag passes the touch slop. The layout then takes over,
 * follows the finger, and on release snaps open or shut at the halfway point.
 */
package com.melrelix.common.views.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Stands in for the swipe-menu row the list items are written against (missing from the sources): the first
 * child is the row at full width, the others are its menu, laid out to its right and revealed by swiping left.
 */
public class SwipeMenuLayout extends ViewGroup {
    private boolean swipeEnable = true;
    /**
     * Sum of the menu children's measured widths, which is the largest allowed scroll; recomputed
     * in each measure pass.
     */
    private int menuWidth;
    private float downX;
    private float lastX;
    private final int touchSlop;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
    }

    public void quickClose() {
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Menu children are measured with an UNSPECIFIED width, so each takes its natural
            // width instead of sharing the row's.
            measureChild(child, i == 0 ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    heightMeasureSpec);
            if (i == 0) {
                width = child.getMeasuredWidth();
            } else {
                menuWidth += child.getMeasuredWidth();
            }
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content child is laid out at this view's width rather than its own measure, so
            // it covers the visible area at scroll 0.
            int width = i == 0 ? getMeasuredWidth() : child.getMeasuredWidth();
            child.layout(left, 0, left + width, getMeasuredHeight());
            left += width;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            lastX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && swipeEnable && Math.abs(ev.getX() - downX) > touchSlop) {
            // Once the swipe is claimed, this stops a scrolling parent such as a list from taking
            // the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging left raises scrollX by the finger's travel, clamped to 0..menuWidth:
                // with menuWidth 200 and scrollX 180, a 40px drag left stops at 200.
                scrollTo(Math.max(0, Math.min(menuWidth, getScrollX() + (int) (lastX - ev.getX()))), 0);
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps to the nearer end: with menuWidth 200, scrollX 101 opens fully and
                // 100 closes.
                scrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
                break;
            default:
                break;
        }
        // Consuming every event while swiping is enabled keeps the following MOVE and UP events
        // coming here.
        return true;
    }
}
