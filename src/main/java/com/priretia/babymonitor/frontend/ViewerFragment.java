/*
 * Fragment that lists saved CCTV cameras and lets the user add one by scanning a QR code. When its
 * view is created, the scanner opens right away if no camera is saved. The list is then set up
 * with a CctvCameraAdapter, and a local receiver is registered that reloads the adapter on each
 * camera-list-updated broadcast. Scan results come back through onActivityResult. A code with the
 * viewer URL prefix is passed on as a local broadcast, and any other code gets a toast. The
 * receiver is unregistered in onDestroy.
 */
package com.priretia.babymonitor.frontend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priretia.babymonitor.AppUtils;
import com.priretia.babymonitor.MyApp;
import com.priretia.babymonitor.R;
import com.priretia.babymonitor.User;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class ViewerFragment extends Fragment {
    private final String TAG = ViewerFragment.class.getSimpleName();

    private CctvCameraAdapter adapter;

    @BindView(R.id.cctv_camera_list)
    RecyclerView cctvCameraList;

    /**
     * Created with the fragment, so its filter exists before onCreateView registers it.
     */
    private CameraListReceiver cameraListReceiver = new CameraListReceiver();

    @OnClick(R.id.scan_qr_code_button)
    void scanQrCode() {
        try {
            IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
            integrator.setDesiredBarcodeFormats("QR_CODE");
            integrator.setBeepEnabled(false);
            integrator.setPrompt(getString(R.string.scan_qr_code_tips));
            integrator.initiateScan();
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            FragmentActivity activity = getActivity();
            // A null result means this was not a scan request, so default handling takes over. A
            // missing activity falls back to default handling as well.
            if (result == null || activity == null) {
                super.onActivityResult(requestCode, resultCode, intent);
            } else {
                String urlString = result.getContents();
                // The contents are null when the scan was cancelled, and then nothing happens.
                if (urlString != null) {
                    Log.i(TAG, "QR CODE = " + urlString);
                    // Only codes that start with MyApp.VIEWER_URL_PREFIX are sent on, as a local
                    // broadcast with a "url" extra. Any other code shows an invalid-code toast.
                    if (urlString.startsWith(MyApp.VIEWER_URL_PREFIX)) {
                        // viewing cctv camera
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
                        Intent playIntent = new Intent("com.priretia.babymonitor.ATTEMPT_TO_VIEW_CCTV");
                        playIntent.putExtra("url", urlString);
                        localBroadcastManager.sendBroadcast(playIntent);
                    } else {
                        AppUtils.showToast(activity, getString(R.string.qr_code_invalid));
                    }
                }
            }
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_viewer, container, false);
            ButterKnife.bind(this, view);

            // With no saved cameras the scanner starts before the list is even set up.
            if (User.shared.getSavedCctvList().size() == 0) {
                scanQrCode();
            }
            FragmentActivity activity = getActivity();
            if (activity != null) {
                adapter = new CctvCameraAdapter(activity);
                cctvCameraList.setLayoutManager(new LinearLayoutManager(activity));
                cctvCameraList.setHasFixedSize(true);
                cctvCameraList.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
                cctvCameraList.setAdapter(adapter);

                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
                // Registered only when an activity is attached; onDestroy unregisters it under the
                // same check.
                localBroadcastManager.registerReceiver(cameraListReceiver, cameraListReceiver.filter);
            }
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
        // The view is null if inflation threw, since the exception is only logged.
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(cameraListReceiver);
            }
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    class CameraListReceiver extends BroadcastReceiver {
        /**
         * Holds only the camera-list-updated action. It is used for registration, and onReceive
         * checks the same action again.
         */
        IntentFilter filter;

        CameraListReceiver() {
            filter = new IntentFilter();
            try {
                filter.addAction("com.priretia.babymonitor.CCTV_CAMERA_LIST_UPDATED");
            } catch (Exception exception) {
                AppUtils.logException(exception);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ("com.priretia.babymonitor.CCTV_CAMERA_LIST_UPDATED".equals(intent.getAction())) {
                    // Makes the adapter reload its cameras so the list shows the updated saved
                    // set.
                    adapter.loadCameras();
                }
            } catch (Exception exception) {
                AppUtils.logException(exception);
            }
        }
    }
}
