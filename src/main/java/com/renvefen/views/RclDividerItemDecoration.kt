/*
 * Draws a one-pixel line under each RecyclerView row. getItemOffsets reserves one pixel below
 * every item, and onDraw fills that pixel across the list, inside its left and right padding.
 */
package com.renvefen.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.renvefen.yidongycircle.R

/**
 * 列表分割线: a one-pixel line under each row.
 */
class RclDividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.background_e_three) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Reserves the extra bottom pixel; without it, the line would be drawn over the next row.
        outRect.set(0, 0, 0, 1)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // onDraw paints beneath the items, so only the reserved pixel from child.bottom to
            // child.bottom+1 stays visible.
            c.drawRect(parent.paddingLeft.toFloat(), child.bottom.toFloat(),
                (parent.width - parent.paddingRight).toFloat(), child.bottom + 1f, paint)
        }
    }
}
