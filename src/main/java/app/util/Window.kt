package app.util

import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * This function may be used to configure a window, paired with the initialized view for setting up
 * immersive mode.
 *
 * @param container the view designated to [WindowInsetsControllerCompat.hide] on system bars.
 */
fun Window.configureImmersiveMode(
    container: View,
) {
    // Configure for a standard immersive window
    WindowCompat.setDecorFitsSystemWindows(this, false)
    // Get the controller for this view and hide system elements and set behavior accordingly
    WindowInsetsControllerCompat(this, container).run {
        // Hide both the status bar and the navigation bar
        hide(WindowInsetsCompat.Type.systemBars())
        // Behavior on swipe
        systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}
