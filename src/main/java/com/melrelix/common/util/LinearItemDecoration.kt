/*
 * Adds a fixed gap below each RecyclerView item and, when built with a color resource, draws a
 * stroked rectangle in that gap with a shared Paint. getItemOffsets reserves the gap as the bottom
 * inset, and onDraw reads that inset back from the layout manager for each visible child. Only the
 * secondary constructor sets up the paint and turns on drawing; the primary constructor leaves
 * colored false, so the gap stays blank.
 */
package com.melrelix.common.util

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.common.base.BaseApplication

class LinearItemDecoration constructor(private val lineWidth: Float = 0.67f) : RecyclerView.ItemDecoration() {
    private val paint = Paint()
    private var colored = false
    /**
     * Named arguments are needed to pick this constructor while keeping the default lineWidth, as
     * in LinearItemDecoration(colorRes = id). The stroke width is set to lineWidth as given,
     * without the dip2px conversion applied to the gap.
     */
    constructor(lineWidth: Float = 0.67f,@ColorRes colorRes: Int):this(lineWidth){
        colored = true
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.color = ContextCompat.getColor(BaseApplication.instance,colorRes)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = lineWidth
    }
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // The lineWidth passed to DensityUtil.dip2px (0.67 by default) becomes the bottom
        // decoration height that onDraw later reads through getBottomDecorationHeight.
        outRect.bottom = DensityUtil.dip2px(BaseApplication.instance, lineWidth)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        if (!colored) return
        val layoutManager = parent.layoutManager ?: return
        //2. 计算item数量
        val childCount = parent.childCount
        for (index in 0 until childCount) {
            val itemView: View = parent.getChildAt(index)
            //3. 获取元素左边 上边 右边 底边 装饰item的区域
            val left = layoutManager.getLeftDecorationWidth(itemView)
            val top = layoutManager.getTopDecorationHeight(itemView)
            val right = layoutManager.getRightDecorationWidth(itemView)
            val bottom = layoutManager.getBottomDecorationHeight(itemView)

            //4.开始绘制
            val rect = Rect(left, itemView.bottom, itemView.width + left, itemView.bottom + bottom)
            // The rectangle starts at the child's bottom and is as tall as the bottom inset. It is
            // shifted right by the left inset and is as wide as the child.
            c.drawRect(rect, paint)
        }
    }
}
