/*
 * Each setter writes the view's existing layout params in place and then requests layout, so an
 * ObjectAnimator stepping weight, height or size relayouts the view on every frame.
 */
package library

import android.view.View
import android.widget.LinearLayout

/**
 * Exposes a view's layout weight, height and size (width and height together, in pixels) as
 * properties for ObjectAnimator.
 */
class ViewAnimationWrapper(private val view: View) {
    /**
     * Works only when the parent is a LinearLayout; any other params type fails the cast.
     */
    var weight: Float
        get() = (view.layoutParams as LinearLayout.LayoutParams).weight
        set(value) {
            (view.layoutParams as LinearLayout.LayoutParams).weight = value
            view.requestLayout()
        }

    var height: Int
        get() = view.layoutParams.height
        set(value) {
            view.layoutParams.height = value
            view.requestLayout()
        }

    var size: Int
        get() = view.layoutParams.width
        set(value) {
            view.layoutParams.width = value
            view.layoutParams.height = value
            view.requestLayout()
        }
}
