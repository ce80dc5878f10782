/*
 * Drives MainActivity under Robolectric through the role picker, the home screen chosen by the
 * stored role, permission refusal, the toolbar menu, message events and the one-time born screen.
 * Most tests begin with launchMain, which starts the app and marks the intro as shown so that
 * MainActivity does not start the intro. Stored settings and fragment changes are checked through
 * waitFor, and screens are looked up by fragment tag and visibility. Stored keys are read back
 * with stored to confirm what each screen wrote, and the store is reset after every test.
 */
package com.priretia.babymonitor

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import com.priretia.babymonitor.data.SettingsRepository
import com.priretia.babymonitor.data.UiEvent
import com.priretia.babymonitor.model.DeviceRole
import com.priretia.babymonitor.ui.MainActivity
import com.priretia.babymonitor.ui.SettingsDialog
import com.priretia.babymonitor.ui.cctvcamera.BornActivity
import com.priretia.babymonitor.ui.cctvcamera.RoleCctvCameraFragment
import com.priretia.babymonitor.ui.viewer.RoleViewerFragment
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowLooper

/** The role picker, the main screen by stored role, and the born screen. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * These are the three permissions MainActivity asks for at start, in request order. The
     * refusal test compares the request against this list, and the other tests grant them up front
     * so that no request or dialog gets in the way.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @After
    fun tearDown() = resetSettingsStore()

    private fun launchMain(): MainActivity {
        startApp()
        // Marking the intro as shown before building the activity keeps the first-launch intro
        // from starting.
        store(SettingsRepository.isIntroShownKey, true)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Returns the fragment with this tag only while it is visible, so a fragment that is attached
     * but hidden counts as absent.
     */
    private fun MainActivity.shown(tag: String) = supportFragmentManager.findFragmentByTag(tag)?.takeIf { it.isVisible }

    @Test
    fun choosingViewerStoresRoleAndShowsViewerScreen() {
        shadowOf(app).grantPermissions(*permissions)
        val main = launchMain()
        waitFor { main.shown("PickCctvRoleFragment") != null }
        val root = main.shown("PickCctvRoleFragment")!!.requireView()
        root.findViewById<View>(R.id.viewer_layout).performClick()
        // Tapping the viewer area raises its card to 16 dp and lowers the camera card to 2 dp,
        // with both converted to pixels as CardView stores them.
        assertEquals(AppUtils.dpToPx(16f).toFloat(), root.findViewById<CardView>(R.id.viewer_card).cardElevation)
        assertEquals(AppUtils.dpToPx(2f).toFloat(), root.findViewById<CardView>(R.id.cctv_camera_card).cardElevation)

        // Chosen before the card's 500 ms animations have run: the role is stored before the main
        // looper runs again, so they end after the picker has gone.
        root.findViewById<View>(R.id.viewer_button).performClick()
        // Up to 200 pauses of 10 ms, about two seconds in all, give the role time to be written
        // while stored still gives null.
        repeat(200) { if (stored(SettingsRepository.deviceRoleKey) == null) Thread.sleep(10) }
        // An extra pause after the role is stored, before looking for the viewer screen.
        Thread.sleep(100)
        waitFor { main.shown("RoleViewerFragment") != null }
        assertEquals(DeviceRole.VIEWER.value, stored(SettingsRepository.deviceRoleKey))
        // The action bar title follows the role, here the viewer string.
        assertEquals(app.getString(R.string.viewer), main.supportActionBar!!.title)
    }

    @Test
    fun choosingCameraOpensBornScreenOnlyTheFirstTime() {
        shadowOf(app).grantPermissions(*permissions)
        val main = launchMain()
        waitFor { main.shown("PickCctvRoleFragment") != null }
        // On a first run, choosing camera stores the camera role and starts BornActivity, which
        // the shadow application records.
        main.shown("PickCctvRoleFragment")!!.requireView().findViewById<View>(R.id.cctv_camera_button).performClick()
        waitFor { main.shown("RoleCctvCameraFragment") != null }
        assertEquals(DeviceRole.CAMERA.value, stored(SettingsRepository.deviceRoleKey))
        assertEquals(BornActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // With the born flag stored, a fresh activity opens straight on the camera screen, so the
        // test removes that screen and shows the picker by hand to choose camera again.
        store(SettingsRepository.isBornShownKey, true)
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { again.shown("RoleCctvCameraFragment") != null }
        again.supportFragmentManager.beginTransaction().remove(again.shown("RoleCctvCameraFragment")!!).commitNow()
        again.showFragment(com.priretia.babymonitor.ui.PickCctvRoleFragment::class.java, R.string.use_this_device_as_a)
        waitFor { again.shown("PickCctvRoleFragment") != null }
        again.shown("PickCctvRoleFragment")!!.requireView().findViewById<View>(R.id.cctv_camera_button).performClick()
        waitFor { again.shown("RoleCctvCameraFragment") != null }
        // The earlier BornActivity start was already taken by nextStartedActivity, so null here
        // means the second choice started nothing.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun refusedPermissionsShowThePermissionDialog() {
        val main = launchMain()
        // Nothing is granted in this test, so MainActivity asks for all three permissions.
        waitFor { shadowOf(main).lastRequestedPermission != null }
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(permissions.toList(), request.requestedPermissions.toList())
        // Every permission is answered DENIED, which must bring up the permission dialog.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        val dialog = latestDialog() as AlertDialog
        assertTrue(dialog.texts().contains(app.getString(R.string.permission_title)))
        // Refusing that dialog leads to a second dialog warning that the app will not work
        // properly.
        dialog.click(DialogInterface.BUTTON_NEGATIVE)
        assertTrue((latestDialog() as AlertDialog).texts().contains(app.getString(R.string.not_function_properly)))
    }

    @Test
    fun toolbarItemsShowOnlyOnceARoleIsStoredAndSettingsOpensTheSheet() {
        val first = launchMain()
        waitFor { first.shown("PickCctvRoleFragment") != null }
        val menu = first.findViewById<androidx.appcompat.widget.Toolbar>(R.id.main_toolbar).menu
        // With no role stored, the toolbar holds its two items, and both are hidden.
        waitFor { menu.size() == 2 }
        assertFalse(menu.getItem(0).isVisible || menu.getItem(1).isVisible)

        // After the camera role is stored, a new activity opens on the camera screen, where both
        // items show and the title is the camera string.
        store(SettingsRepository.deviceRoleKey, DeviceRole.CAMERA.value)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { main.shown("RoleCctvCameraFragment") != null }
        val items = main.findViewById<androidx.appcompat.widget.Toolbar>(R.id.main_toolbar).menu
        waitFor { items.size() == 2 && items.getItem(0).isVisible && items.getItem(1).isVisible }
        assertEquals(app.getString(R.string.cctv_camera), main.supportActionBar!!.title)

        // The settings item opens SettingsDialog as a fragment of this activity.
        shadowOf(main).clickMenuItem(R.id.setting_button)
        waitFor { main.supportFragmentManager.fragments.any { it is SettingsDialog } }
    }

    @Test
    fun displayMessageEventShowsItsText() {
        val main = launchMain()
        waitFor { main.shown("PickCctvRoleFragment") != null }
        // A DisplayMessage event on the activity's event bus must bring its text up in a dialog.
        main.eventBus.invokeEvent(UiEvent.DisplayMessage("camera offline"))
        waitFor { latestDialog()?.texts()?.contains("camera offline") == true }
    }

    @Test
    fun bornScreenStoresFlagPlaysClipAndRevealsTextThenButton() {
        startApp()
        val clip = Uri.parse("android.resource://${app.packageName}/${R.raw.born}")
        // The clip is addressed by its raw resource URI. MediaInfo gives it a 3000 ms duration and
        // no preparation delay, so the shadow player can load and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, clip), ShadowMediaPlayer.MediaInfo(3000, 0))
        val controller = Robolectric.buildActivity(BornActivity::class.java).setup()
        val born = controller.get()
        // Opening the born screen stores its flag, which keeps the camera choice from starting it
        // again.
        waitFor { stored(SettingsRepository.isBornShownKey) == true }
        val text = born.findViewById<View>(R.id.born_text)
        val button = born.findViewById<View>(R.id.marvelous_button)
        // The text stays hidden while the clip plays.
        assertEquals(View.INVISIBLE, text.visibility)
        // The clip ends; each fade takes a second.
        repeat(10) { ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS); born.window.decorView.draw(android.graphics.Canvas()) }
        // Ten 500 ms idles give five seconds of main-looper time, with a draw each step so view
        // animations advance. That covers the 3 s clip and both one-second fades.
        assertEquals(View.VISIBLE, text.visibility)
        assertEquals(View.VISIBLE, button.visibility)
        // The button finishes the born screen.
        button.performClick()
        assertTrue(born.isFinishing)
    }
}
