/*
 * A ViewPager whose swiping can be turned off: while isPagingEnabled is false, both touch hooks
 * return false, so the pager neither intercepts child touches nor moves pages by swipe.
 */
package com.galvotia.appgen3android.adapters

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class CustomViewPager : ViewPager {
    private var isPagingEnabled = true

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (isPagingEnabled) {
            super.onInterceptTouchEvent(ev)
        } else false
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (isPagingEnabled)
            super.onTouchEvent(ev)
        else false
    }

    /**
     * Paging starts enabled; the change applies from the next touch event.
     */
    fun setPagingEnabled(isPagingEnabled: Boolean) {
        this.isPagingEnabled = isPagingEnabled
    }
}
