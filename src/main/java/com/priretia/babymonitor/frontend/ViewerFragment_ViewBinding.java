/*
 * Binds ViewerFragment's camera list field and sends taps on the scan button, through a debouncing
 * listener, to scanQrCode. unbind clears the list field and the button's listener. It throws
 * IllegalStateException if the binding was already released.
 */
package com.priretia.babymonitor.frontend;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priretia.babymonitor.R;

public class ViewerFragment_ViewBinding implements Unbinder {
    private ViewerFragment target;


    /**
     * Kept only so unbind can detach the click listener, because the fragment has no field for
     * this button.
     */
    private View scanQrCodeButtonView;

    public ViewerFragment_ViewBinding(ViewerFragment target, View source) {
        this.target = target;
        target.cctvCameraList = Utils.findRequiredViewAsType(source, R.id.cctv_camera_list, "field 'cctvCameraList'", RecyclerView.class);
        scanQrCodeButtonView = Utils.findRequiredView(source, R.id.scan_qr_code_button, "method 'scanQrCode'");
        scanQrCodeButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.scanQrCode();
            }
        });
    }

    @Override
    public void unbind() {
        ViewerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cctvCameraList = null;

        scanQrCodeButtonView.setOnClickListener(null);
        scanQrCodeButtonView = null;
    }
}
