/*
 * A camera screen with three entry points: a bouncing image opens BornActivity, a tips button
 * shows an instructions dialog, and a try-it button opens a bottom sheet holding a QR code of the
 * invite link. The QR code is produced only after a network check. If the push token is already
 * posted, the code loads at once; otherwise a Firebase instance id is fetched and registered
 * first, and loadQrCode runs in the registration callback. Encoding runs on a background thread,
 * and the bitmap is posted back to the UI thread.
 */
package com.priretia.babymonitor.frontend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priretia.babymonitor.AppUtils;
import com.priretia.babymonitor.R;
import com.priretia.babymonitor.User;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.iid.FirebaseInstanceId;

import net.glxn.qrgen.android.QRCode;

public class CctvCameraFragment extends Fragment {

    /**
     * Filled by ButterKnife.bind in onCreateView and null if inflation or binding failed.
     */
    @BindView(R.id.born_image) ImageView bornImage;
    @BindView(R.id.setup_camera_tips_button) MaterialButton setupCameraTipsButton;
    @BindView(R.id.try_to_view_it_button) MaterialButton tryViewItButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stays null if inflation throws, leaving the fragment without a UI and its fields
        // unbound.
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_cctv_camera, container, false);
            ButterKnife.bind(this, view);
        }
        catch (Exception e) {
            AppUtils.logException(e);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Started in onResume so the bounce replays each time the fragment returns to the
            // front; a null bornImage throws and is only logged.
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
            bornImage.startAnimation(shake);
        }
        catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @OnClick(R.id.born_image)
    void showBornActivity() {
        try {
            Intent intent = new Intent(getActivity(), BornActivity.class);
            startActivity(intent);
        }
        catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @OnClick(R.id.setup_camera_tips_button)
    void showSetupCameraTips() {
        try {
            FragmentActivity activity = getActivity();
            // The dialog needs an attached activity, so nothing happens while the fragment is
            // detached.
            if (activity != null) {
                View view = View.inflate(activity, R.layout.alert_setup_camera_tips, null);
                if (view == null) {
                    return;
                }

                AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                alert.setTitle(R.string.setup_camera_tips);
                alert.setView(view);
                alert.setPositiveButton(android.R.string.ok, null);
                alert.show();
            }
        }
        catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @OnClick(R.id.try_to_view_it_button)
    void showTryToViewIt() {
        try {
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }

            View view = View.inflate(activity, R.layout.alert_try_to_view_it, null);
            if (view == null) {
                return;
            }

            final BottomSheetDialog sheetDialog = new BottomSheetDialog(activity);
            sheetDialog.setContentView(view);
            // The sheet is shown before the network check, so the no-internet alert appears above
            // it.
            sheetDialog.show();

            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                // Thrown only so that the outer catch logs it; the sheet stays open without a QR
                // code.
                throw new Exception("connectivityManager == null");
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no default network.
            if (activeNetworkInfo == null) {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                alert.setTitle("");
                alert.setMessage(R.string.need_internet);
                alert.setPositiveButton(android.R.string.ok, null);
                // Runs on any dismissal, including OK, so the sheet closes and Wi-Fi settings open
                // whichever way the alert ends.
                alert.setOnDismissListener(dialog -> {
                    sheetDialog.dismiss();

                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                });
                alert.show();
            }
            else if (User.shared.isPostPushTokenSuccess) {
                loadQrCode(view);
            }
            else {
                // If the id task fails or has no result, nothing more happens and the sheet stays
                // without a QR code.
                new Thread(() -> FirebaseInstanceId.getInstance()
                        .getInstanceId()
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful() && task.getResult() != null) {
                                AppUtils.registerPushToken(task.getResult().getToken(), () -> loadQrCode(view));
                            }
                        })
                ).start();
            }
        }
        catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    private void loadQrCode(View view) {
        // A null invite link means no QR code and no background thread.
        String url = User.shared.buildInviteLink(false);
        if (url != null) {
            new Thread(() -> {
                QRCode qrgEncoder = QRCode.from(url);
                // A 200 dp square, converted to pixels for this device.
                qrgEncoder.withSize(AppUtils.dpToPx(200f), AppUtils.dpToPx(200f));
                qrgEncoder.withCharset("utf-8");
                Bitmap bitmap = qrgEncoder.bitmap();

                // Re-read after the slow encode, because the fragment may have detached in the
                // meantime; the image lookup also tolerates a missing view.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        ImageView qrCodeImage = view.findViewById(R.id.qr_code_image);
                        if (qrCodeImage != null) {
                            qrCodeImage.setImageBitmap(bitmap);
                        }
                    });
                }
            }).start();
        }
    }
}
