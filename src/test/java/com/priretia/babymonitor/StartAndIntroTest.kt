/*
 * Checks the app's first steps: startApp setting up the settings, the first MainActivity launch
 * sending the user to IntroActivity, and the intro's paging, finishing and confirmation dialogs.
 * The settings store is reset after each test, so the intro flag always starts unset.
 */
package com.priretia.babymonitor

import android.content.DialogInterface
import com.priretia.babymonitor.data.SettingsRepository
import com.priretia.babymonitor.ui.IntroActivity
import com.priretia.babymonitor.ui.MainActivity
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start and the first launch with its intro. */
@RunWith(RobolectricTestRunner::class)
class StartAndIntroTest {
    @After
    fun tearDown() = resetSettingsStore()

    @Test
    fun startInjectsSettingsAndInitialisesThemOnce() {
        startApp()
        // Keeps the passcode from the first initialisation for comparison.
        val passcode = runBlocking { settings.cameraFlow.first().cctvPasscode }
        // The saved camera list starts empty.
        assertTrue(runBlocking { settings.isSavedCctvCameraListEmpty() })
        // AppSetup loaded the legacy store.
        assertNotNull(User.shared.cctvPasscode)
        // A second initialisation keeps the passcode.
        runBlocking { settings.init() }
        // Equal passcodes show that init leaves an existing passcode in place instead of making a
        // new one.
        assertEquals(passcode, runBlocking { settings.cameraFlow.first().cctvPasscode })
    }

    @Test
    fun firstLaunchOpensIntroAndStoresFlagThenSecondLaunchShowsRolePicker() {
        startApp()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The first launch stores the intro flag and starts IntroActivity.
        waitFor { stored(SettingsRepository.isIntroShownKey) == true }
        assertEquals(IntroActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // With the flag stored, a second launch opens the role picker under its title.
        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { second.supportFragmentManager.findFragmentByTag("PickCctvRoleFragment") != null }
        assertEquals(app.getString(R.string.use_this_device_as_a), second.supportActionBar!!.title)
        // generateSequence pulls started activities until nextStartedActivity gives null, and none
        // of them may be the intro.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.component?.className == IntroActivity::class.java.name })
    }

    @Test
    fun introPagesThroughItsSlidesAndDoneCloses() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        val root = intro.window.decorView
        assertTrue(root.texts().contains(app.getString(R.string.slide1_title)))
        // Three Next taps move from the first slide to the fourth.
        repeat(3) { root.findByText("Next")!!.performClick() }
        // Four slides, the last one being slide2's text.
        assertTrue(root.texts().contains(app.getString(R.string.slide2_title)))
        // On the last slide the button reads Done and finishes the intro.
        root.findByText("Done")!!.performClick()
        assertTrue(intro.isFinishing)
    }

    @Test
    fun skipAndBackAskBeforeClosing() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        // Skip asks first, and the negative answer keeps the intro open.
        intro.window.decorView.findByText("Skip")!!.performClick()
        val skip = latestDialog() as AlertDialog
        assertTrue(skip.texts().contains(app.getString(R.string.skip_introduction)))
        skip.click(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(intro.isFinishing)

        // Back asks the same way, and the positive answer finishes the intro.
        @Suppress("DEPRECATION") intro.onBackPressed()
        (latestDialog() as AlertDialog).click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(intro.isFinishing)
    }
}
