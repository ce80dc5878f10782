/*
 * Debounces clicks by keeping the time of the last accepted click in a keyed view tag.
 * setSingleClickListener reads that time through getLastClickTime and compares the gap with the
 * interval. When it accepts a click, it writes the new time with setLastClickTime before calling
 * the wrapped listener. The stamp lives on the view, so every listener set this way on the same
 * view shares one window.
 */
package app.util

import android.util.Log
import android.view.View

/**
 * Shared key so getLastClickTime and setLastClickTime read and write the same tag slot on the
 * view.
 */
private val lastClickTimeTagId = 1766613342

/**
 * Extension to grab the last click time off of the tag key [lastClickTimeTagId].
 *
 * @return the time [Long] or 0 if not tagged
 */
fun View.getLastClickTime(): Long {
    // A missing tag, or one that isn't a Long, reads as 0, so the first click passes the check.
    return getTag(lastClickTimeTagId).let { tag ->
        when (tag is Long) {
            true -> tag as Long
            false -> null
        }
    } ?: 0L
}

/**
 * Extension to set the last click time onto the tag of this view using id [lastClickTimeTagId].
 *
 * @param lastClicked the value of the time
 */
fun View.setLastClickTime(lastClicked: Long) {
    // The value is stored boxed as a Long, which is the type the is-Long check in getLastClickTime
    // matches.
    setTag(lastClickTimeTagId, lastClicked)
}

/**
 * Extension to distinguish a double-click event which will be ignored in favor of a single click
 * event only taking place after a threshold has passed (normally 1000ms). Equipped with configurable
 * threshold values allowing the specification of [debounceIntervalMs].
 *
 * @receiver on the view whom may invoke a click handler
 * @param debounceIntervalMs debounce time, this is optional and normally defaulted to 1 second (time in milliseconds)
 * @param onClickListener callback click handler
 */
fun View.setSingleClickListener(
    debounceIntervalMs: Long = 1_000L,
    onClickListener: View.OnClickListener,
) = setOnClickListener { _ ->
    val currentClickStamp = System.currentTimeMillis()
    // Logs the gap on every tap, accepted or not. On the first tap the gap is the whole current
    // time, because the stored value reads as 0.
    Log.i(tagFor(), "singleClick ${currentClickStamp - getLastClickTime()}")
    // Strictly greater: with 1000 ms and a last click at 5000, a click at 5900 or 6000 is ignored,
    // one at 6001 runs.
    Unit.takeIf {
        currentClickStamp - getLastClickTime() > debounceIntervalMs
    }?.let {
        // The stamp moves only on accepted clicks, so ignored taps do not extend the window.
        setLastClickTime(currentClickStamp) // Adjust last marker the click occurred at
        onClickListener.onClick(this)
    }
}
