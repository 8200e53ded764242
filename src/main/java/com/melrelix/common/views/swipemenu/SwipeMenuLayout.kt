package com.melrelix.common.views.swipemenu

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import kotlin.math.abs

/**
 * A list row whose first child fills the row and whose other children (the menu, e.g. "Delete")
 * sit to its right, shown by swiping the row to the left while swiping is enabled.
 */
class SwipeMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var isSwipeEnable = true
        private set

    private var downX = 0f
    private var startScroll = 0

    init {
        orientation = HORIZONTAL
    }

    fun setSwipeEnable(enable: Boolean) {
        isSwipeEnable = enable
    }

    fun quickClose() {
        scrollTo(0, 0)
    }

    private fun menuWidth(): Int = (1 until childCount).sumOf { getChildAt(it).measuredWidth }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (childCount > 0) {
            val content = getChildAt(0)
            content.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(content.measuredHeight, MeasureSpec.EXACTLY))
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.layout(left, 0, left + child.measuredWidth, child.measuredHeight)
            left += child.measuredWidth
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            downX = ev.x
            startScroll = scrollX
        }
        return isSwipeEnable && ev.action == MotionEvent.ACTION_MOVE && abs(ev.x - downX) > 16
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isSwipeEnable) return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_MOVE -> scrollTo((startScroll + (downX - event.x).toInt()).coerceIn(0, menuWidth()), 0)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                scrollTo(if (scrollX > menuWidth() / 2) menuWidth() else 0, 0)
        }
        return true
    }
}
