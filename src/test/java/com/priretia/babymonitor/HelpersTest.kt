/*
 * Checks the shared app.* helpers under Robolectric, with each test building its own view,
 * activity, fragment or pool and asserting on what the helper returns or changes. The permission
 * and immersive-mode tests build a FragmentActivity through setup(), which takes it through
 * create, start and resume before the helper runs. The pool tests run both pool kinds through one
 * loop. The injection test compares the injected repository by identity with settings.
 */
package com.priretia.babymonitor

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.datastore.core.CorruptionException
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.corruption.CorruptionHandlerAdapter
import app.di.EntryPointLookup
import app.pool.SimplePool
import app.pool.SynchronizedPool
import app.registry.SafeVersionReader
import app.util.configureImmersiveMode
import app.util.requestPermissions
import app.util.setSingleClickListener
import app.util.tagFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The public helper calls. */
@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    /**
     * Its simple name has 28 characters, so it shows tagFor keeping only the first 23.
     */
    class AVeryLongClassNameForLogTags

    @Test
    fun tagForCutsToTwentyThreeCharacters() {
        assertEquals("AVeryLongClassNameForLo", AVeryLongClassNameForLogTags().tagFor())
        // Called with the object as an argument, a name of 11 characters comes back whole.
        assertEquals("HelpersTest", tagFor(this))
        // An anonymous class has an empty simple name, so the expected tag is the last 23
        // characters of its binary name.
        val anonymous = object : Any() {}
        assertEquals(anonymous.javaClass.name.takeLast(23), anonymous.tagFor())
    }

    @Test
    fun singleClickIgnoresASecondTapWithinTheInterval() {
        val view = View(app)
        var clicks = 0
        view.setSingleClickListener(debounceIntervalMs = 200) { clicks++ }
        // Both taps fall inside the 200 ms interval, so only the first reaches the lambda.
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        // After 250 ms, which is past the interval, a tap counts again.
        Thread.sleep(250)
        view.performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun aPermissionGroupCountsAsGrantedWhenAnyOfItsPermissionsIs() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        // commitNow attaches the fragment at once, so it is already started when it asks for
        // permissions.
        activity.supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
        // Only RECORD_AUDIO is granted. The inner array is one group, and holding any member of it
        // is enough, so success runs at once and no system request is made, as the null
        // lastRequestedPermission shows.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        var result = ""
        fragment.requestPermissions(arrayOf(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)), { result = "ok" }, { result = "fail" })
        assertEquals("ok", result)
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun aFragmentMayAskForPermissionsOnceStarted() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
        var result = ""
        fragment.requestPermissions(arrayOf(arrayOf(Manifest.permission.CAMERA)), { result = "ok" }, { result = "fail" })
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // CAMERA is not held, so a system request is recorded, and sending DENIED back through the
        // activity's result callback must reach the fragment's failure lambda.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("fail", result)
    }

    @Test
    fun immersiveModeHidesSystemBarsUntilSwiped() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val root = activity.window.decorView
        activity.window.configureImmersiveMode(root)
        // Bars are expected to come back on a swipe, and the root given to the helper no longer
        // fits system windows.
        assertEquals(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE,
            WindowInsetsControllerCompat(activity.window, root).systemBarsBehavior)
        assertFalse(ViewCompat.getFitsSystemWindows(root))
    }

    @Test
    fun poolsGiveBackTheLastReleasedAndRefuseWhenFull() {
        for (pool in listOf(SimplePool<String>(2), SynchronizedPool<String>(2))) {
            val a = "a"
            val b = "b"
            assertTrue(pool.release(a))
            assertTrue(pool.release(b))
            // A third release into a pool of two returns false, and "c" is not kept.
            assertFalse(pool.release("c"))
            // Acquire is last in, first out: b, released last, comes out first, then a, then null
            // once the pool is empty.
            assertSame(b, pool.acquire())
            assertSame(a, pool.acquire())
            assertNull(pool.acquire())
        }
    }

    @Test(expected = IllegalStateException::class)
    fun releasingTheSameInstanceTwiceThrows() {
        val pool = SimplePool<Any>(3)
        val instance = Any()
        pool.release(instance)
        // A second release of an instance the pool already holds throws IllegalStateException,
        // even with two of the three slots still free.
        pool.release(instance)
    }

    @Test(expected = IllegalArgumentException::class)
    fun poolSizeMustBePositive() {
        // A capacity of 0 is refused with IllegalArgumentException.
        SynchronizedPool<Any>(0)
    }

    @Test
    fun entryPointLookupFindsTheAppComponent() {
        val injector = EntryPointLookup.getEntryPoint(app, AppInjector::class.java) as AppInjector
        injector.inject(app)
        // After inject, the app's repository field must be the very instance held in settings,
        // checked with ===.
        assertTrue(app.settingsRepository === settings)
    }

    @Test
    fun versionReaderGivesTheKotlinVersion() {
        // The reader's result must equal the running Kotlin library's version written as text.
        assertEquals(KotlinVersion.CURRENT.toString(), SafeVersionReader.versionName())
    }

    @Test
    fun corruptionHandlerHandsDataStoreItsReplacement() {
        val handler = CorruptionHandlerAdapter<String> { "fresh after ${it.message}" }
        // handleCorruption suspends, so runBlocking waits for the replacement, built here from the
        // message "broken".
        assertEquals("fresh after broken", runBlocking { handler.handleCorruption(CorruptionException("broken")) })
    }
}
