/*
 * Attaches a CCTV row's screenshot, label and emoji input views to the holder's fields, and sends
 * clicks on the row container to onClickPeer. The container is not stored in a field; it is kept
 * in clickView only so that unbind can detach its listener. Every lookup is required and fails
 * with its quoted description if the row layout lacks the id. unbind clears all four fields and
 * the listener, and it throws if called a second time.
 */
package com.priretia.babymonitor.frontend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priretia.babymonitor.R;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiTextView;

public class CctvCameraAdapter$CctvCameraViewHolder_ViewBinding implements Unbinder {
    private CctvCameraAdapter.CctvCameraViewHolder target;

    private View clickView;

    @UiThread
    public CctvCameraAdapter$CctvCameraViewHolder_ViewBinding(final CctvCameraAdapter.CctvCameraViewHolder target, View source) {
        this.target = target;

        target.screenshot = Utils.findRequiredViewAsType(source, R.id.cctv_camera_screenshot, "field 'screenshot'", ImageView.class);
        target.iconNameText = Utils.findRequiredViewAsType(source, R.id.cctv_camera_icon_name, "field 'iconNameText'", EmojiTextView.class);
        target.lastAccessText = Utils.findRequiredViewAsType(source, R.id.cctv_camera_last_access_text, "field 'lastAccessText'", TextView.class);
        // emojiEditText is bound here, and the icon-editing action later uses it as the emoji
        // popup's input.
        target.emojiEditText = Utils.findRequiredViewAsType(source, R.id.emojiEditText, "field 'emojiEditText'", EmojiEditText.class);

        // The container is bound only for its click, so the description names a method and no
        // field.
        clickView = Utils.findRequiredView(source, R.id.cctv_camera_container, "method 'onClickPeer'");
        // Debouncing keeps a quick double tap from opening two bottom sheets.
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPeer();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CctvCameraAdapter.CctvCameraViewHolder target = this.target;
        // Clearing target before the fields marks these bindings as used, so a repeated unbind
        // fails at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.screenshot = null;
        target.iconNameText = null;
        target.lastAccessText = null;
        target.emojiEditText = null;

        clickView.setOnClickListener(null);
        clickView = null;
    }
}
