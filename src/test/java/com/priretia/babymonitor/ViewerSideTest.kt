/*
 * Robolectric tests of the viewer role: the home screen's saved-camera list, QR scanning answered
 * through the scanner's activity result, the options sheet for a saved camera, and
 * ViewerRtcActivity's WebView. Home-screen tests start through viewerHome. It stores the viewer
 * role and any saved cameras before MainActivity is built, then waits for RoleViewerFragment's
 * view. Viewer-screen tests build ViewerRtcActivity directly with a url extra and drive its
 * WebView clients by hand. After every test, the billing stub's static records and the settings
 * DataStore are reset, so purchases, launched SKUs and stored settings don't carry over between
 * tests.
 */
package com.priretia.babymonitor

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.util.Base64
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.PermissionRequest
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.google.zxing.client.android.Intents
import com.journeyapps.barcodescanner.CaptureActivity
import com.priretia.babymonitor.data.SettingsRepository
import com.priretia.babymonitor.data.UiEvent
import com.priretia.babymonitor.model.CctvCamera
import com.priretia.babymonitor.model.DeviceRole
import com.priretia.babymonitor.ui.MainActivity
import com.priretia.babymonitor.ui.viewer.RoleViewerFragment
import com.priretia.babymonitor.ui.viewer.ViewCctvCameraDialog
import com.priretia.babymonitor.ui.viewer.ViewerRtcActivity
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The viewer's camera list and scanning, camera options, and the viewer screen. */
@RunWith(RobolectricTestRunner::class)
class ViewerSideTest {
    @After
    fun tearDown() {
        // Both hold process-wide state: without these calls, a SKU launched in one test would
        // still be listed by launchedSkus in the next.
        BillingClient.reset()
        resetSettingsStore()
    }

    private fun camera(passcode: String, name: String, icon: String, lastAccessAt: Long) = CctvCamera(passcode, name, icon, lastAccessAt)

    private fun viewerHome(vararg saved: CctvCamera): Pair<MainActivity, RoleViewerFragment> {
        startApp()
        store(SettingsRepository.isIntroShownKey, true)
        store(SettingsRepository.deviceRoleKey, DeviceRole.VIEWER.value)
        // Cameras are saved in argument order, each through addOrUpdateSavedCctvCamera, so a later
        // camera with the same passcode is written after the earlier one.
        runBlocking { saved.forEach { settings.addOrUpdateSavedCctvCamera(it) } }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var fragment: RoleViewerFragment? = null
        waitFor { (main.supportFragmentManager.findFragmentByTag("RoleViewerFragment") as? RoleViewerFragment)?.also { fragment = it }?.view != null }
        return main to fragment!!
    }

    private fun RoleViewerFragment.rows(): List<String> {
        // The list lays out on the next frame.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        val list = requireView().findViewById<RecyclerView>(R.id.cctv_camera_list)
        // Only rows laid out as children are read, so this counts the rows on screen, not the
        // adapter's items. Each row's text is the icon, a space and the name, as "👶 Nursery"
        // shows.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.cctv_camera_icon_name).text.toString() }
    }

    private fun scan(main: MainActivity, contents: String?) {
        // Takes and removes the next launched for-result request, so each scan consumes one launch
        // of the scanner, which must be the CaptureActivity.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, request.intent.component!!.className)
        val data = contents?.let { Intent().putExtra(Intents.Scan.RESULT, it) }
        // A null contents plays a cancelled scan, RESULT_CANCELED with no data. Any other text
        // comes back as RESULT_OK under the scanner's result extra.
        shadowOf(main).receiveResult(request.intent, if (contents == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Its c value, cam-1, is the passcode that the screenshot test later finds saved and that the
     * signature check hashes.
     */
    private val viewerUrl = "${MyApp.VIEWER_URL_PREFIX}?c=cam-1&n=Nursery&i=%F0%9F%91%B6"

    @Test
    fun savedCamerasAreListedNewestFirst() {
        // Two entries share passcode "a", so one Kitchen row is expected. Nursery (5000) stays
        // above Kitchen whether Kitchen keeps 1000 or takes 500, so the order doesn't depend on
        // which write wins.
        val (_, home) = viewerHome(camera("a", "Kitchen", "🍳", 1_000), camera("b", "Nursery", "👶", 5_000), camera("a", "Kitchen", "🍳", 500))
        // The rows arrive asynchronously, so the wait runs until both have laid out.
        waitFor { home.rows().size == 2 }
        assertEquals(listOf("👶 Nursery", "🍳 Kitchen"), home.rows())
    }

    @Test
    fun emptyListOpensScannerAndAScannedViewerUrlIsOfferedBehindTheAdGate() {
        val (main, _) = viewerHome()
        // With no saved cameras the home screen launches the scanner by itself. The wait only
        // peeks, so scan() can still take the request.
        waitFor { shadowOf(main).peekNextStartedActivityForResult() != null }
        scan(main, viewerUrl)
        waitFor { latestDialog()?.texts()?.contains(app.getString(R.string.view_ad_first)) == true }

        // Remove ads starts the monthly purchase flow.
        (latestDialog() as AlertDialog).click(DialogInterface.BUTTON_POSITIVE)
        // The stub records the SKU even though no purchase was recorded, and the flow then ends as
        // cancelled, so nothing is bought.
        assertEquals(listOf("com.priretia.babymonitor.basic.monthly"), BillingClient.launchedSkus())
    }

    @Test
    fun viewingTheAdEarnsTheViewerScreen() {
        val (main, home) = viewerHome(camera("cam-1", "Nursery", "👶", 1_000))
        // Here a camera is saved, and the scanner is opened through the button.
        home.requireView().findViewById<View>(R.id.scan_qr_code_button).performClick()
        scan(main, viewerUrl)
        waitFor { latestDialog()?.texts()?.contains(app.getString(R.string.view_ad_first)) == true }
        (latestDialog() as AlertDialog).click(DialogInterface.BUTTON_NEUTRAL)
        var started: Intent? = null
        // The intent is captured inside the condition, so the !! uses below can't see null.
        waitFor { shadowOf(main).nextStartedActivity?.also { started = it } != null }
        assertEquals(ViewerRtcActivity::class.java.name, started!!.component!!.className)
        assertEquals(viewerUrl, started!!.getStringExtra("url"))
    }

    @Test
    fun otherScannedTextIsInvalidAndACancelledScanDoesNothing() {
        val (main, home) = viewerHome(camera("cam-1", "Nursery", "👶", 1_000))
        val scanButton = home.requireView().findViewById<View>(R.id.scan_qr_code_button)
        scanButton.performClick()
        scan(main, "https://example.com/not-a-camera")
        assertTrue(latestDialog()!!.texts().contains(app.getString(R.string.qr_code_invalid)))
        latestDialog()!!.dismiss()

        Thread.sleep(1100)
        scanButton.performClick()
        scan(main, null)
        // A cancelled scan must not open a dialog, so the latest dialog is still the dismissed
        // invalid-code one, which is no longer showing.
        assertFalse(latestDialog()!!.isShowing)
    }

    @Test
    fun cameraOptionsRenameChangeIconAndRemove() {
        val (_, home) = viewerHome(camera("cam-1", "Nursery", "👶", 1_000))
        val list = home.requireView().findViewById<RecyclerView>(R.id.cctv_camera_list)
        // Reopens the options sheet for the single row on each call, waiting for the row and then
        // for the sheet's view.
        fun options(): View {
            waitFor { list.childCount == 1 }
            list.getChildAt(0).performClick()
            var dialog: ViewCctvCameraDialog? = null
            waitFor { home.childFragmentManager.fragments.filterIsInstance<ViewCctvCameraDialog>().firstOrNull()?.also { dialog = it }?.view != null }
            return dialog!!.requireView()
        }
        // Reads the stored list straight from settings rather than from the screen.
        fun saved() = runBlocking { settings.cameraListFlow.first() }

        options().findViewById<View>(R.id.edit_camera_name_layout).performClick()
        waitFor { latestDialog()?.texts()?.contains(app.getString(R.string.name_this_camera)) == true }
        (latestDialog() as AlertDialog).apply { editText().setText(" ") }.click(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Nursery", saved().single().name)

        options().findViewById<View>(R.id.edit_camera_name_layout).performClick()
        waitFor { latestDialog()?.texts()?.contains(app.getString(R.string.name_this_camera)) == true }
        (latestDialog() as AlertDialog).apply { editText().setText("Bedroom") }.click(DialogInterface.BUTTON_POSITIVE)
        waitFor { saved().single().name == "Bedroom" }
        // The store and the list are waited for separately, because the row text updates after the
        // stored value changes.
        waitFor { home.rows() == listOf("👶 Bedroom") }

        options().findViewById<View>(R.id.edit_camera_icon_layout).performClick()
        pickEmoji("🐻")
        waitFor { saved().single().icon == "🐻" }
        waitFor { home.rows() == listOf("🐻 Bedroom") }

        options().findViewById<View>(R.id.remove_camera_layout).performClick()
        (latestDialog() as AlertDialog).click(DialogInterface.BUTTON_POSITIVE)
        // The remove option shows a confirmation; OK on it must empty the stored list.
        waitFor { saved().isEmpty() }
    }

    @Test
    fun viewItNowFromTheOptionsAsksForTheAdFirst() {
        val (_, home) = viewerHome(camera("cam-1", "Nursery", "👶", 1_000))
        val list = home.requireView().findViewById<RecyclerView>(R.id.cctv_camera_list)
        waitFor { list.childCount == 1 }
        list.getChildAt(0).performClick()
        waitFor { home.childFragmentManager.fragments.filterIsInstance<ViewCctvCameraDialog>().firstOrNull()?.view != null }
        home.childFragmentManager.fragments.filterIsInstance<ViewCctvCameraDialog>().first().requireView()
            .findViewById<View>(R.id.button_view_it_now).performClick()
        waitFor { latestDialog()?.texts()?.contains(app.getString(R.string.view_ad_first)) == true }
    }

    /**
     * Builds the screen without MainActivity. setup() runs create through resume, so a screen that
     * rejects its URL is already finishing when this returns.
     */
    private fun viewer(url: String?): ViewerRtcActivity {
        startApp()
        return Robolectric.buildActivity(ViewerRtcActivity::class.java, Intent(app, ViewerRtcActivity::class.java).putExtra("url", url)).setup().get()
    }

    private fun events(activity: ViewerRtcActivity): List<UiEvent> {
        val events = CopyOnWriteArrayList<UiEvent>()
        // The collector runs on a background dispatcher and never ends, so the list must be safe
        // to append from that thread while the test thread reads it. The 100 ms sleep gives it
        // time to start before the test triggers events.
        GlobalScope.launch { activity.eventBus.events.collect { events += it } }
        Thread.sleep(100)
        return events
    }

    @Test
    fun badViewerUrlsCloseTheScreen() {
        // Each bad URL lacks something a good one has: no URL at all, a different prefix, no
        // query, or a query without c.
        for (url in listOf(null, "https://elsewhere.example/viewer.html?c=1", MyApp.VIEWER_URL_PREFIX, "${MyApp.VIEWER_URL_PREFIX}?n=Nursery")) {
            val screen = viewer(url)
            assertTrue(url.toString(), screen.isFinishing)
            // lastLoadedUrl stays null when loadUrl was never called, so a rejected URL must load
            // nothing.
            assertNull(shadowOf(screen.findViewById<WebView>(R.id.rtc_web)).lastLoadedUrl)
        }
    }

    @Test
    fun goodUrlLoadsTheSignedViewerUrlAndGrantsMediaOnlyToItsOrigin() {
        val screen = viewer(viewerUrl)
        assertFalse(screen.isFinishing)
        val web = screen.findViewById<WebView>(R.id.rtc_web)
        val loaded = Uri.parse(shadowOf(web).lastLoadedUrl)
        // The loaded URL is the camera's own viewer URL with query parameters appended, among them
        // t, h and v.
        assertTrue(loaded.toString().startsWith(CctvCamera("cam-1", "Nursery", "👶").getViewerUrl()))
        val t = loaded.getQueryParameter("t")!!
        // h must be the SHA-512 hex of the signing constant, the passcode and t joined in that
        // order. For example, t = 1700 gives the constant + "cam-1" + "1700".
        assertEquals(AppUtils.sha512Hex("SIGNING_SECRET_PLACEHOLDER" + "cam-1" + t), loaded.getQueryParameter("h"))
        assertEquals("3.7.1", loaded.getQueryParameter("v"))

        val chrome = shadowOf(web).webChromeClient
        // An origin is scheme, host and port, and the path plays no part, so a request from
        // other.html on the viewer's host and port counts as the viewer's origin.
        val fromViewer = FakePermissionRequest(Uri.parse("https://babymonitor.example:8899/other.html"))
        chrome.onPermissionRequest(fromViewer)
        assertTrue(fromViewer.granted)
        // Each of these differs from the viewer's origin in one part only: the host, then the
        // scheme, then the port.
        for (origin in listOf("https://evil.example:8899/", "http://babymonitor.example:8899/", "https://babymonitor.example:9999/")) {
            val other = FakePermissionRequest(Uri.parse(origin))
            chrome.onPermissionRequest(other)
            assertTrue(origin, other.denied)
        }
    }

    @Test
    fun quittingAsksAndTheScreenshotSavesTheCameraAndAsksForAReviewAfterThirtySeconds() {
        val screen = viewer(viewerUrl)
        val events = events(screen)
        val web = screen.findViewById<WebView>(R.id.rtc_web)
        val chrome = shadowOf(web).webChromeClient
        // The page is first reported as fully loaded, so the quit flow runs against a loaded page.
        chrome.onProgressChanged(web, 100)
        @Suppress("DEPRECATION") screen.onBackPressed()
        assertTrue(latestDialog()!!.texts().contains(app.getString(R.string.quit_viewing)))
        (latestDialog() as AlertDialog).click(DialogInterface.BUTTON_POSITIVE)
        // Confirming doesn't close the screen at once. It asks the page for a screenshot through a
        // javascript: URL, and the answer comes back through the console.
        assertEquals("javascript:viewerAppCaptureScreenshot();", shadowOf(web).lastLoadedUrl)

        // Advances the main looper's clock by 30 s, so that work scheduled that far ahead runs;
        // the review event is expected only after this.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        // Only the bytes' round trip is checked, so a few bytes are enough.
        val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())
        // The page answers with a console log: the result prefix, then a data URL holding the
        // base64 PNG. NO_WRAP keeps the base64 on one line.
        chrome.onConsoleMessage(ConsoleMessage("viewerAppCaptureScreenshot_result:data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP), "", 0, ConsoleMessage.MessageLevel.LOG))
        waitFor { screen.isFinishing }
        val saved = runBlocking { settings.cameraListFlow.first() }.single()
        assertEquals("cam-1", saved.cctvPasscode)
        // The stored image must hold exactly the bytes decoded from that data URL.
        assertTrue(File(saved.getImageFilePath()).readBytes().contentEquals(png))
        waitFor { events.contains(UiEvent.AppReview) }
    }

    @Test
    fun aMainPageLoadErrorShowsTheConnectionErrorAndCloses() {
        val screen = viewer(viewerUrl)
        val events = events(screen)
        val web = screen.findViewById<WebView>(R.id.rtc_web)
        // An error on a subresource is ignored. Only a main-frame error closes the screen and
        // posts the connection-error message.
        shadowOf(web).webViewClient.onReceivedError(web, FakeRequest(mainFrame = false), FakeError())
        assertFalse(screen.isFinishing)
        shadowOf(web).webViewClient.onReceivedError(web, FakeRequest(), FakeError())
        assertTrue(screen.isFinishing)
        waitFor { events.contains(UiEvent.DisplayMessage(app.getString(R.string.connection_error))) }
    }

    /**
     * Records whether the chrome client granted or denied the request; it asks for both camera and
     * microphone.
     */
    private class FakePermissionRequest(private val from: Uri) : PermissionRequest() {
        var granted = false
        var denied = false
        override fun getOrigin() = from
        override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE)
        override fun grant(resources: Array<out String>?) { granted = true }
        override fun deny() { denied = true }
    }

    /**
     * Only isForMainFrame varies; the URL is always the viewer page's.
     */
    private class FakeRequest(private val mainFrame: Boolean = true) : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse("https://babymonitor.example:8899/viewer.html")
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private class FakeError : WebResourceError() {
        override fun getErrorCode() = android.webkit.WebViewClient.ERROR_CONNECT
        override fun getDescription(): CharSequence = "connection refused"
    }
}
