package commonwealth.cw.com.tw.cwapp

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.widget.EditText

/**
 * Lets a multi-line EditText inside a scrolling parent scroll its own text: while a drag starts
 * on a box that can scroll, the parent is asked not to take the touch, and it gets touches back
 * when the finger lifts.
 */
@SuppressLint("ClickableViewAccessibility")
fun EditText.enableScrollText() {
    isVerticalScrollBarEnabled = true
    setOnTouchListener { view, event ->
        if (view.canScrollVertically(1) || view.canScrollVertically(-1)) {
            view.parent.requestDisallowInterceptTouchEvent(true)
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                view.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        false
    }
}
