/* Replacement for the expansion panel's ExpansionLayout (not served here): a plain layout. */
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Never expands or collapses, unlike the library's layout.
 */
public class ExpansionLayout extends FrameLayout {
    public ExpansionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
