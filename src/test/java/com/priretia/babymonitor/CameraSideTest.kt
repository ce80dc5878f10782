/*
 * Drives the camera home screen, its rename and icon dialogs, the QR code sheet and FcmService
 * under Robolectric. Each test checks both what the UI shows and what lands in the preferences
 * store. Settings are seeded with store and read back with stored, and every test resets the store
 * so none sees another's values. The QR tests pair a connectivity check aimed at a local port with
 * an optional push server that records tokens by camera passcode.
 */
package com.priretia.babymonitor

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.messaging.RemoteMessage
import com.priretia.babymonitor.data.SettingsRepository
import com.priretia.babymonitor.service.FcmService
import com.priretia.babymonitor.service.SignalingService
import com.priretia.babymonitor.ui.cctvcamera.BornActivity
import kotlinx.coroutines.flow.first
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

/** The camera home, its QR code, and push messages. */
@RunWith(RobolectricTestRunner::class)
class CameraSideTest {
    /**
     * The preference key the push token is saved under; when it is absent, no token was accepted.
     */
    private val tokenKey = stringPreferencesKey("firebase_messaging_token")

    @After
    fun tearDown() = resetSettingsStore()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun cameraHomeShowsAndSavesNameAndIcon() {
        startApp()
        // Seeded before cameraHome so the screen's first read already sees these values.
        store(SettingsRepository.nameKey, "Nursery")
        store(SettingsRepository.iconKey, "👶")
        val (_, home) = cameraHome()
        waitFor { home.text(R.id.me_nickname_text) == "Nursery" }
        assertEquals("👶", home.text(R.id.me_icon_text))

        // Tapping the camera area opens the emoji picker; the chosen emoji is saved under iconKey
        // and shown at once.
        home.findViewById<FrameLayout>(R.id.cctv_container).performClick()
        pickEmoji("🐶")
        waitFor { stored(SettingsRepository.iconKey) == "🐶" }
        assertEquals("🐶", home.text(R.id.me_icon_text))

        home.findViewById<View>(R.id.me_nickname_text).performClick()
        val rename = latestDialog() as AlertDialog
        // The name is padded with spaces; the saved and shown name is trimmed to Bedroom.
        rename.editText().setText("  Bedroom ")
        rename.click(DialogInterface.BUTTON_POSITIVE)
        waitFor { stored(SettingsRepository.nameKey) == "Bedroom" }
        assertEquals("Bedroom", home.text(R.id.me_nickname_text))
    }

    @Test
    fun blankNicknameShowsNameIsImportantAndKeepsTheName() {
        val (_, home) = cameraHome()
        waitFor { home.text(R.id.me_nickname_text).isNotEmpty() }
        val before = home.text(R.id.me_nickname_text)
        home.findViewById<View>(R.id.me_nickname_text).performClick()
        val rename = latestDialog() as AlertDialog
        // Spaces only are blank after trimming, so the screen shows name_is_important, keeps the
        // old text and stores nothing.
        rename.editText().setText("   ")
        rename.click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(latestDialog()!!.texts().contains(app.getString(R.string.name_is_important)))
        assertEquals(before, home.text(R.id.me_nickname_text))
        assertNull(stored(SettingsRepository.nameKey))
    }

    @Test
    fun homeViewDestroyedWhileReadingSettingsLeavesTheReadsBehind() {
        val (main, _) = cameraHome()
        val fragments = main.supportFragmentManager
        val home = fragments.findFragmentByTag("RoleCctvCameraFragment")!!
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        // Collects exceptions thrown on this thread so they can be asserted empty; the previous
        // handler is restored in finally.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            // Detaching, attaching and detaching again in quick succession destroys the view while
            // reads started for it may still be running; their late results must not crash.
            fragments.beginTransaction().detach(home).commitNow()
            fragments.beginTransaction().attach(home).commitNow()
            fragments.beginTransaction().detach(home).commitNow()
            // Sleeps and drains the main looper ten times so reads that finish late still deliver
            // their results.
            repeat(10) { Thread.sleep(50); ShadowLooper.idleMainLooper() }
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun tipsSheetOpensAndBornImageReopensBornScreen() {
        val (_, home) = cameraHome()
        home.findViewById<View>(R.id.setup_camera_tips_button).performClick()
        assertTrue(latestDialog() is BottomSheetDialog)
        assertTrue(latestDialog()!!.texts().contains(app.getString(R.string.setup_camera_tips)))
        home.findViewById<View>(R.id.born_image).performClick()
        assertEquals(BornActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutInternetTheQrButtonSaysSoThenOpensWifiSettings() {
        // Nothing listens on the checked port, so the check fails and the QR button reports that
        // internet is needed.
        pointConnectivityCheckAt(closedPort())
        val (_, home) = cameraHome()
        home.findViewById<View>(R.id.try_to_view_it_button).performClick()
        waitFor { latestDialog()?.texts()?.contains(app.getString(R.string.need_internet)) == true }
        (latestDialog() as AlertDialog).click(DialogInterface.BUTTON_POSITIVE)
        // Drains every started activity, because others may have been started before the Wi-Fi
        // settings screen.
        waitFor { generateSequence { shadowOf(app).nextStartedActivity }.any { it.action == Settings.ACTION_WIFI_SETTINGS } }
    }

    @Test
    fun qrButtonRegistersTheTokenOnceThenShowsTheViewerUrlAsQrCode() {
        startPushServer().use { push ->
            pointConnectivityCheckAt(8899)
            // A listening socket on the checked port lets the connectivity check pass; use closes
            // the socket after the block.
            java.net.ServerSocket(8899, 1, java.net.InetAddress.getByName("127.0.0.1")).use {
                val (_, home) = cameraHome()
                val camera = runBlocking { settings.cameraFlow.first() }
                home.findViewById<View>(R.id.try_to_view_it_button).performClick()
                waitFor { (latestDialog() as? BottomSheetDialog)?.findViewById<ImageView>(R.id.qr_code_image) != null }
                val qr = latestDialog()!!.findViewById<ImageView>(R.id.qr_code_image)!!
                // The QR image must decode back to exactly the camera's viewer URL.
                assertEquals(camera.getViewerUrl(), (qr.drawable as android.graphics.drawable.BitmapDrawable).bitmap.qrText())
                // The token registered with the push server under this camera's passcode is the
                // same one saved locally.
                val token = push.tokens[camera.cctvPasscode]!!
                assertEquals(token, stored(tokenKey))

                // Saved, so a second request posts nothing.
                push.tokens.clear()
                latestDialog()!!.dismiss()
                // Waits a little over one second before the second tap, longer than the default
                // single-click interval.
                Thread.sleep(1100)
                home.findViewById<View>(R.id.try_to_view_it_button).performClick()
                waitFor { latestDialog()?.isShowing == true && latestDialog() is BottomSheetDialog }
                assertTrue(push.tokens.isEmpty())
            }
        }
    }

    @Test
    fun refusedRegistrationShowsConnectionErrorAndSavesNoToken() {
        // The connectivity check passes but no push server runs, so registration is refused: the
        // screen shows connection_error and no token is saved.
        java.net.ServerSocket(8899, 1, java.net.InetAddress.getByName("127.0.0.1")).use {
            pointConnectivityCheckAt(8899)
            val (_, home) = cameraHome()
            home.findViewById<View>(R.id.try_to_view_it_button).performClick()
            waitFor { latestDialog()?.texts()?.contains(app.getString(R.string.connection_error)) == true }
            assertNull(stored(tokenKey))
        }
    }

    @Test
    fun pushMessageStartsSignalingService() {
        startApp()
        // A messaging-event intent with a from extra is delivered to FcmService as a push message.
        val fcm = Robolectric.buildService(FcmService::class.java,
            Intent("com.google.firebase.MESSAGING_EVENT").putExtras(Bundle().apply { putString("from", "push") }))
            .create().startCommand(0, 1).get()
        // The push starts SignalingService, and FcmService then stops itself.
        assertEquals(SignalingService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertTrue(shadowOf(fcm).isStoppedBySelf)
    }

    @Test
    fun newTokenIsSavedOnlyWhenTheServerAcceptsIt() {
        startApp()
        val fcm = Robolectric.buildService(FcmService::class.java).create().get()
        // No push server is running yet, so this token is refused and must not be saved.
        fcm.onNewToken("refused-token")
        // A fixed wait is used because there is no stored value to poll for when nothing should be
        // saved.
        Thread.sleep(500)
        assertNull(stored(tokenKey))

        startPushServer().use { push ->
            fcm.onNewToken("new-token")
            waitFor { stored(tokenKey) == "new-token" }
            // The push server received the same token under the camera's passcode.
            assertEquals("new-token", push.tokens[runBlocking { settings.cameraFlow.first().cctvPasscode }])
        }
    }
}
