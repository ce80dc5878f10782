/*
 * Shows a remote camera in a WebView on the viewing device. onCreate checks the url extra: it must
 * start with the viewer prefix and carry the n, i and c query parameters. loadViewer then adds a
 * SHA-512 hash, a timestamp, a version and the locale, and loads the page. Leaving, through the
 * exit dialog or onPause, asks the page for a screenshot through JavaScript, and the result comes
 * back as a console message. onConsoleMessage saves the image, updates the saved camera list
 * through User.shared, may trigger a reward or rating prompt, and closes the activity.
 */
package com.priretia.babymonitor.call;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Chronometer;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priretia.babymonitor.AppUtils;
import com.priretia.babymonitor.CameraInfo;
import com.priretia.babymonitor.MyApp;
import com.priretia.babymonitor.R;
import com.priretia.babymonitor.User;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ViewerRtcActivity extends AppCompatActivity {

    private static final String TAG = ViewerRtcActivity.class.getSimpleName();

    @BindView(R.id.rtc_web)
    WebView rtcWeb;

    @BindView(R.id.rtc_viewer_load_progress)
    ProgressBar rtcViewerLoadProgress;

    @BindView(R.id.exit_button)
    FloatingActionButton exitButton;

    /**
     * Holds the intent's url until loadViewer replaces it with the url that has the extra
     * parameters.
     */
    String url;
    String name;
    String icon;
    String cctvPasscode;

    /**
     * Built in code and not added to the layout here; it only measures viewing time for the rating
     * prompt.
     */
    Chronometer elapsedTimer;

    /**
     * Calls the page's viewerAppCaptureScreenshot function; the result arrives later through
     * onConsoleMessage, which closes the activity.
     */
    void captureScreenshot() {
        try {
            rtcWeb.loadUrl("javascript:viewerAppCaptureScreenshot();");
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    void loadViewer() {
        String secret = "YOUR_SECRET_HERE";
        String t = String.valueOf(System.currentTimeMillis());

        // The hash input is the secret, the passcode, yes or no for the ad-free state, and t, in
        // that order. For example, passcode abc, ad-free and t of 1000 hash the secret followed by
        // abc, yes and 1000.
        String h = secret + cctvPasscode + (User.shared.isAdFree() ? "yes" : "no") + t;
        h = AppUtils.sha512Hex(h);

        String lang = AppUtils.getCurrentLocale(this).toString();
        Log.i(TAG, "locale = " + lang);

        // Each part is added with &, so the url must already have a query; onCreate checked that.
        url = url + "&h=" + h
                + "&t=" + t
                + "&v=3.4.0"
                + "&l=" + lang;

        // Cleared only after isAdFree has been read into the hash, so a reward counts for this one
        // viewing.
        User.shared.isRewarded = false;

        WebSettings rtcWebSettings = rtcWeb.getSettings();
        rtcWebSettings.setJavaScriptEnabled(true);

        rtcWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        rtcWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Only a failed main page ends viewing; a failed part of the page does not.
                if (!request.isForMainFrame()) {
                    return;
                }
                LocalBroadcastManager.getInstance(ViewerRtcActivity.this)
                        .sendBroadcast(new Intent("com.priretia.babymonitor.ALERT_MESSAGE")
                                .putExtra("message", getString(R.string.connection_error)));
                finish();
            }
        });

        // Any console message that starts with viewerAppCaptureScreenshot_result: ends viewing,
        // because the WebView is destroyed and the activity finished. Only a PNG data url result
        // is saved and recorded.
        rtcWeb.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                try {
                    if (consoleMessage.message() != null && consoleMessage.message().startsWith("viewerAppCaptureScreenshot_result:")) {

                        if (consoleMessage.message().startsWith("viewerAppCaptureScreenshot_result:data:image/png;base64,")) {

                            // Stamped with the current time; it gives the screenshot path and is
                            // the entry merged into the saved list.
                            final CameraInfo cameraInfo = new CameraInfo(cctvPasscode, name, icon, System.currentTimeMillis());

                            // save screenshot
                            {
                                try {
                                    // Any old file at the path is removed and replaced by the
                                    // decoded PNG bytes. A failure here is logged, and the list
                                    // update below still runs.
                                    File f = new File(cameraInfo.getScreenshotPath());
                                    if (f.exists()) {
                                        f.delete();
                                    }

                                    try (FileOutputStream fos = new FileOutputStream(f)) {
                                        byte[] decodedString =
                                                Base64.decode(consoleMessage.message().replace("viewerAppCaptureScreenshot_result:data:image/png;base64,", ""), Base64.DEFAULT);
                                        fos.write(decodedString);
                                        fos.flush();
                                    }

                                } catch (Exception e) {
                                    AppUtils.logException(e);
                                }
                            }

                            Log.i(TAG, "screenshot save: " + cameraInfo.getScreenshotPath());

                            final ArrayList<CameraInfo> cameraInfoList = User.shared.getSavedCctvList();

                            // If no camera has ever been added, the purchase prompt goes first and
                            // rating is not considered. Otherwise rating is asked once, after at
                            // least 3000 ms of viewing. For example, 2500 ms gives no prompt, and
                            // 4000 ms with hasAskedRateApp false marks it asked and sends
                            // RATE_APP.
                            boolean promptReward = !User.shared.hasEverAddedCamera;
                            boolean promptRateApp = false;

                            // prompt for rating only after some viewing time
                            if (!promptReward) {
                                long elapsedMillis = SystemClock.elapsedRealtime() - elapsedTimer.getBase();

                                Log.i(TAG, "checkIfPromptRateApp elapsedMillis = " + elapsedMillis);
                                promptRateApp = elapsedMillis >= 3000L && !User.shared.hasAskedRateApp;
                            }

                            if (promptReward) {
                                LocalBroadcastManager.getInstance(ViewerRtcActivity.this)
                                        .sendBroadcast(new Intent("com.priretia.babymonitor.PROMPT_PURCHASE_CCTV"));
                            } else if (promptRateApp) {
                                User.shared.markRateAppAsked();
                                LocalBroadcastManager.getInstance(ViewerRtcActivity.this)
                                        .sendBroadcast(new Intent("com.priretia.babymonitor.RATE_APP"));
                            }

                            // indexOf matches by CameraInfo.equals. A match only gets the new
                            // timestamp, which puts it first when saveCctvList sorts newest first.
                            // A new entry is appended and records that a camera has been added.
                            int index = cameraInfoList.indexOf(cameraInfo);
                            if (index == -1) {
                                cameraInfoList.add(cameraInfo);
                                User.shared.markCameraAdded();
                            } else {
                                cameraInfoList.get(index).timestamp = cameraInfo.timestamp;
                            }

                            User.shared.saveCctvList(ViewerRtcActivity.this, cameraInfoList);
                        }

                        rtcWeb.destroy();
                        finish();
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }

                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // From API 23 every resource the page asks for is granted; on older versions the
                // request gets no answer.
                if (Build.VERSION.SDK_INT >= 23)
                    request.grant(request.getResources());
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // While loading, the bar shows and the exit button hides. At 100 the bar hides and
                // a background thread waits 10 seconds before showing the exit button on the UI
                // thread.
                if (newProgress < 100 && rtcViewerLoadProgress.getVisibility() == View.GONE) {
                    rtcViewerLoadProgress.setVisibility(View.VISIBLE);
                    exitButton.hide();
                }

                rtcViewerLoadProgress.setProgress(newProgress);
                if (newProgress == 100) {
                    rtcViewerLoadProgress.setVisibility(View.GONE);

                    new Thread(() -> {
                        try {
                            Thread.sleep(10000);
                            ViewerRtcActivity.this.runOnUiThread(() -> exitButton.show());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).start();
                }
            }
        });

        rtcWeb.loadUrl(url);
    }


    /**
     * Uses the same confirmation dialog as the back key.
     */
    @OnClick(R.id.exit_button)
    void exit() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // After OK, a page that is still loading, shown by the visible bar, closes at once.
        // Otherwise a screenshot is requested, and the activity closes when the result arrives.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle(R.string.quit_viewing);
        builder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
            if (rtcViewerLoadProgress.getVisibility() == View.VISIBLE) {
                finish();
            } else {
                captureScreenshot();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            setContentView(R.layout.activity_viewer_rtc);

            ButterKnife.bind(this);

            // Each check below throws, so the catch logs the problem and finishes. For example, a
            // url with the viewer prefix but no c parameter fails at cctvPasscode.
            url = getIntent().getStringExtra("url");

            if (url == null)
                throw new Exception("url == null");

            if (!url.startsWith(MyApp.VIEWER_URL_PREFIX)) {
                throw new Exception("not starts with viewer url");
            }

            Uri uri = Uri.parse(url);
            if (uri.getQueryParameterNames().isEmpty()) {
                throw new Exception("url no parameters");
            }

            name = uri.getQueryParameter("n");
            if (name == null)
                throw new Exception("name == null");

            icon = uri.getQueryParameter("i");
            if (icon == null)
                throw new Exception("icon == null");

            cctvPasscode = uri.getQueryParameter("c");
            if (cctvPasscode == null)
                throw new Exception("cctvPasscode == null");

            loadViewer();

            // The timer is created after loadViewer and starts at once, so viewing time counts
            // from just after the load begins.
            elapsedTimer = new Chronometer(this);
            elapsedTimer.start();

        } catch (Exception ex) {
            AppUtils.logException(ex);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause that is not part of finishing asks for a screenshot, which closes the activity
        // once the page answers. When the activity is already finishing, no further request is
        // made.
        if (!isFinishing())
            captureScreenshot();
    }
}
