package com.priretia.babymonitor.frontend;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priretia.babymonitor.R;

public class ViewerFragment_ViewBinding implements Unbinder {

    private View scanQrCodeButtonView;

    /**
     * Binds the camera list and makes the scan button call scanQrCode, with debounced clicks.
     */
    public ViewerFragment_ViewBinding(ViewerFragment target, View source) {
        target.cctvCameraList = Utils.c(source, R.id.cctv_camera_list, "field 'cctvCameraList'", RecyclerView.class);
        scanQrCodeButtonView = Utils.b(source, R.id.scan_qr_code_button, "method 'scanQrCode'");
        scanQrCodeButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.scanQrCode();
            }
        });
    }
}
