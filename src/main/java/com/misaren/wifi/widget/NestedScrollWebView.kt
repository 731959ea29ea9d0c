/*
 * Turns each vertical finger move into a nested pre-scroll offered to the parent before the web
 * view's own touch handling runs. Nested scrolling is started on ACTION_DOWN and stopped on
 * ACTION_UP or ACTION_CANCEL. Separately, lifecycle events drive resume, pause and teardown.
 */
package com.misaren.wifi.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A web view for bottom sheets. Vertical drags go to its nested-scrolling parent first, so the
 * sheet moves until it is expanded (or, at the top of the page, is dragged down) and the page
 * scrolls after that. Added as an observer to a lifecycle, it resumes, pauses and is destroyed
 * with it.
 */
class NestedScrollWebView(context: Context, attrs: AttributeSet?) :
    WebView(context, attrs), LifecycleEventObserver {

    /**
     * Raw screen Y of the previous touch event, so each move reports only the step since the last
     * event.
     */
    private var lastY = 0
    /**
     * Reused output array for dispatchNestedPreScroll; nothing here reads what the parent wrote
     * into it.
     */
    private val consumed = IntArray(2)

    init {
        // Without this, startNestedScroll finds no cooperating parent and the sheet never receives
        // the drag.
        isNestedScrollingEnabled = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Raw (screen) coordinates: when the parent moves this view with the finger, the view's
        // own coordinates stay still and the page does not scroll as well.
        val y = event.rawY.toInt()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = y
                startNestedScroll(SCROLL_AXIS_VERTICAL)
            }
            MotionEvent.ACTION_MOVE -> {
                // Finger moving up gives a positive dy: from y 500 to y 480, dy is 500 - 480 = 20
                // and is offered upward as a scroll by 20.
                dispatchNestedPreScroll(0, lastY - y, consumed, null)
                lastY = y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stopNestedScroll()
        }
        // Every event, consumed by the parent or not, still reaches the WebView's own handling.
        return super.onTouchEvent(event)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_PAUSE -> onPause()
            Lifecycle.Event.ON_DESTROY -> {
                // The observer is removed before destroy, so the lifecycle no longer holds a
                // destroyed view.
                source.lifecycle.removeObserver(this)
                destroy()
            }
            else -> {}
        }
    }
}
