/*
 * Shows a camera's live view in a WebView and ends each session by asking the page for a
 * screenshot. onCreate checks the "url" extra, builds the camera from its query parameters, loads
 * its signed viewer page and starts a chronometer. Quitting or pausing calls the page's capture
 * function, and the page returns the result as a console message. The console handler then saves
 * the image, records the access time and viewing length, destroys the WebView and finishes. The
 * loaded URL's origin is kept so that only that page has its permission requests granted.
 */
package com.priretia.babymonitor.ui.viewer

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Chronometer
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import com.priretia.babymonitor.AppUtils
import com.priretia.babymonitor.MyApp
import com.priretia.babymonitor.R
import com.priretia.babymonitor.data.EventBus
import com.priretia.babymonitor.data.PaymentRepository
import com.priretia.babymonitor.data.PaymentStatus
import com.priretia.babymonitor.data.SettingsRepository
import com.priretia.babymonitor.data.UiEvent
import com.priretia.babymonitor.model.CctvCamera
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import app.binding.ActivityViewerRtcBinding
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.configureImmersiveMode
import app.util.setSingleClickListener

@AndroidEntryPoint
class ViewerRtcActivity : Hilt_ViewerRtcActivity() {

    @Inject
    lateinit var settingsRepository: SettingsRepository
    @Inject
    lateinit var eventBus: EventBus
    @Inject
    lateinit var paymentRepository: PaymentRepository

    companion object {
        private val TAG = ViewerRtcActivity::class.java.simpleName
    }

    private lateinit var cctvCamera: CctvCamera
    private lateinit var binding: ActivityViewerRtcBinding
    private var chronometer: Chronometer? = null
    private var viewerOrigin: Uri? = null

    /**
     * Returns false until configureWebView has stored the viewer origin, and for a null origin.
     * Scheme and host are compared case-insensitively and the port exactly, so for a viewer URL
     * with no explicit port (-1), an origin written with ":443" does not match.
     */
    private fun isViewerOrigin(origin: Uri?): Boolean {
        val expected = viewerOrigin ?: return false
        if (origin == null) return false
        return origin.scheme.equals(expected.scheme, ignoreCase = true) &&
            origin.host.equals(expected.host, ignoreCase = true) &&
            origin.port == expected.port
    }

    private val webViewClient = object : WebViewClient() {
        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            // A failed main page ends viewing with a connection error; a failed part of the page
            // does not.
            super.onReceivedError(view, request, error)
            if (!request.isForMainFrame) return
            eventBus.invokeEvent(UiEvent.DisplayMessage(getString(R.string.connection_error)))
            finish()
        }
    }
    private val myWebChromeClient = object : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            val msg = consoleMessage.message()
            // The page reports a capture by logging a line with this prefix. Only a PNG data URL
            // is saved, but any result with the prefix still tears down and closes the viewer.
            if (msg != null && msg.startsWith("viewerAppCaptureScreenshot_result:")) {
                lifecycleScope.launch {
                    if (msg.startsWith("viewerAppCaptureScreenshot_result:data:image/png;base64,")) {
                        // 画像保存
                        val screenshotImageData = msg.replace("viewerAppCaptureScreenshot_result:data:image/png;base64,", "")
                        saveCctv(screenshotImageData = screenshotImageData)
                    }

                    // This runs after saveCctv returns, so the WebView is destroyed only once the
                    // image and camera record have been written.
                    binding.root.removeAllViews()
                    binding.rtcWeb.destroy()
                    finish()
                }
            }

            return super.onConsoleMessage(consoleMessage)
        }

        override fun onPermissionRequest(request: PermissionRequest) {
            // Below API 23 the request is neither granted nor denied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isViewerOrigin(request.origin)) {
                    request.grant(request.resources)
                } else {
                    request.deny()
                }
            }
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // The first update below 100 while the bar is hidden marks a new load: it shows the
            // bar and extends the exit button.
            if (newProgress < 100) {
                if (binding.rtcViewerLoadProgress.visibility == View.GONE) {
                    binding.rtcViewerLoadProgress.visibility = View.VISIBLE
                    binding.exitButton.extend()
                }
            }
            binding.rtcViewerLoadProgress.progress = newProgress
            if (newProgress == 100) {
                binding.rtcViewerLoadProgress.visibility = View.GONE

                // Every completed load schedules its own shrink five seconds later.
                lifecycleScope.launch {
                    delay(5000)
                    binding.exitButton.shrink()
                }
            }
        }
    }

    private fun showQuitDialog() {
        MaterialAlertDialogBuilder(this).setTitle(R.string.quit_viewing)
            .setPositiveButton(android.R.string.ok, this@ViewerRtcActivity::onQuitConfirmed)
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    /**
     * While the page is still loading there is nothing to capture, so the activity finishes at
     * once. Otherwise finishing waits for the page's capture result in onConsoleMessage.
     */
    private fun onQuitConfirmed(di: DialogInterface, i: Int) {
        if (binding.rtcViewerLoadProgress.visibility == View.VISIBLE) {
            finish()
        } else {
            captureScreenshot()
        }
    }

    private fun onCloseClicked(v: View?) {
        showQuitDialog()
    }

    /**
     * The whole body runs on the IO dispatcher. A decode or write failure is only logged, and the
     * access time, camera record and viewing-time steps still run.
     */
    private suspend fun saveCctv(screenshotImageData: String?) {
        withContext(Dispatchers.IO) {
            try {
                val file = File(cctvCamera.getImageFilePath())
                if (file.exists()) {
                    file.delete()
                }
                FileOutputStream(file).use { fileOutputStream ->
                    fileOutputStream.write(Base64.decode(screenshotImageData, Base64.DEFAULT))
                    fileOutputStream.flush()
                }
                Log.i(TAG, "screenshot saved: ${cctvCamera.getImageFilePath()}")
            } catch (e: Exception) {
                AppUtils.logException(e)
            }
            cctvCamera.lastAccessAt = System.currentTimeMillis()
            settingsRepository.addOrUpdateSavedCctvCamera(cctvCamera)
            // The chronometer's base is its start time on the elapsedRealtime clock. For example,
            // a base of 100000 and a current time of 145000 give 45000 ms, which is at least 30000
            // and so triggers the review event. The non-null assertion relies on onCreate having
            // created the chronometer.
            val viewingTimeMs = SystemClock.elapsedRealtime() - chronometer!!.base
            if (viewingTimeMs >= 30000) {
                Log.i(TAG, "rate this app $viewingTimeMs")
                eventBus.invokeEvent(UiEvent.AppReview)
            }
            AppUtils.logViewerEnded(this@ViewerRtcActivity, viewingTimeMs)
        }
    }

    private fun captureScreenshot() {
        // Nothing returns here. The result arrives later through onConsoleMessage.
        binding.rtcWeb.loadUrl("javascript:viewerAppCaptureScreenshot();")
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        binding.rtcWeb.settings.javaScriptEnabled = true
        binding.rtcWeb.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        binding.rtcWeb.webViewClient = webViewClient
        binding.rtcWeb.webChromeClient = myWebChromeClient

        // The origin is stored before the load starts, so permission requests from the first page
        // can be matched.
        val viewerUrl = cctvCamera.getSignedViewerUrl(this@ViewerRtcActivity)
        viewerOrigin = viewerUrl.toUri()
        binding.rtcWeb.loadUrl(viewerUrl)
    }

    override fun onBackPressed() {
        showQuitDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs the session start with whether the first emitted payment status is Paid.
        lifecycleScope.launch {
            AppUtils.logViewerStarted(this@ViewerRtcActivity, paymentRepository.paymentStatusFlow.first() == PaymentStatus.Paid)
        }

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding = ActivityViewerRtcBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window?.configureImmersiveMode(binding.root)
        binding.exitButton.setSingleClickListener { v ->
            onCloseClicked(v)
        }

        try {
            // The link must start with the viewer prefix, carry query parameters and include "c".
            // "n" and "i" fall back to defaults. Any failure, including a missing extra, lands in
            // the catch below, which logs it, shows the exception message and finishes.
            intent.getStringExtra("url")?.let { captureUrl ->
                if (!captureUrl.startsWith(MyApp.VIEWER_URL_PREFIX)) {
                    throw Exception("not starts with viewer url")
                }
                val uri = captureUrl.toUri()
                if (uri.queryParameterNames.isEmpty()) {
                    throw Exception("url no parameters")
                }
                uri.getQueryParameter("c")?.let { passcode ->
                    val name = uri.getQueryParameter("n") ?: "Dining Room"
                    val icon = uri.getQueryParameter("i") ?: "🍛"
                    cctvCamera = CctvCamera(passcode, name, icon)
                    configureWebView()
                    // The chronometer starts right after the page load begins, and saveCctv
                    // measures viewing time from its base.
                    chronometer = Chronometer(this@ViewerRtcActivity)
                    chronometer!!.start()
                } ?: run {
                    // no passcode
                    throw Exception("passcode is null")
                }
            } ?: throw Exception("url == null")
        } catch (e: Exception) {
            AppUtils.logException(e)
            eventBus.invokeEvent(UiEvent.DisplayMessage(e.message.toString()))
            finish()
        }
    }

    override
    fun onPause() {
        super.onPause()
        // Leaving the screen without finishing triggers a capture, which saves the image and
        // finishes the activity once the page responds. A finish already under way, such as from
        // onQuitConfirmed during loading or from the console handler, skips a second capture.
        if (!isFinishing) {
            captureScreenshot()
        }
    }
}
