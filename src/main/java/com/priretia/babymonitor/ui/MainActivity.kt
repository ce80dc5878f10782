/*
 * Hosts whichever role screen suits this device: on each resume it reads stored settings and
 * either opens the intro once or shows the viewer, camera or role-picker fragment in the main
 * container. showFragment is the single path that swaps those fragments and keeps the toolbar's
 * two menu items hidden while the picker is up. Events from the shared event bus become message
 * dialogs or an in-app review prompt, and a store update check runs once per creation. The binding
 * must be inflated in onCreate before the hooks, showFragment or the menu code touch it.
 */
package com.priretia.babymonitor.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.net.toUri
import androidx.core.view.size
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.binding.ActivityMainBinding
import app.util.tagFor
import com.priretia.babymonitor.AppUtils
import com.priretia.babymonitor.R
import com.priretia.babymonitor.data.EventBus
import com.priretia.babymonitor.data.SettingsRepository
import com.priretia.babymonitor.data.UiEvent
import com.priretia.babymonitor.model.DeviceRole
import com.priretia.babymonitor.ui.cctvcamera.RoleCctvCameraFragment
import com.priretia.babymonitor.ui.viewer.RoleViewerFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewManagerFactory
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(), LifecycleHooks {

    /**
     * Assigned in onCreate, so onReady, onRelease and showFragment throw
     * UninitializedPropertyAccessException if they run earlier.
     */
    private lateinit var binding: ActivityMainBinding

    @Inject lateinit var settingsRepository: SettingsRepository

    @Inject lateinit var eventBus: EventBus

    /**
     * LifecycleHooks callback that hides the loading overlay; onRelease below shows it again.
     */
    override fun onReady() {
        binding.viewLoading.visibility = View.GONE
    }

    override fun onRelease() {
        binding.viewLoading.visibility = View.VISIBLE
    }

    // Offers to open the store listing when a newer version is available
    private fun checkForAppUpdate() {
        // The info task is asynchronous and has only a success listener, so a failed lookup shows
        // nothing. Any availability other than UPDATE_AVAILABLE is ignored too.
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // Any exception from building or showing the dialog is printed and swallowed, so
                // the activity carries on without the prompt.
                try {
                    MaterialAlertDialogBuilder(this)
                        .setIcon(R.mipmap.ic_launcher)
                        .setTitle(R.string.update_title)
                        .setCancelable(false)
                        .setMessage(R.string.update_body)
                        .setPositiveButton(R.string.update_now) { _, _ ->
                            try {
                                // The market: URI targets the store app; if no activity resolves
                                // it, the web listing for the same package is opened instead.
                                startActivity(
                                    Intent(Intent.ACTION_VIEW, "market://details?id=$packageName".toUri())
                                )
                            } catch (e: ActivityNotFoundException) {
                                startActivity(
                                    Intent(Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=$packageName".toUri())
                                )
                            }
                        }
                        .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .show()
                } catch (ex: java.lang.Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Asks for a ReviewInfo asynchronously and launches the review flow only when that request
     * succeeds. The empty completion listener means the outcome is never inspected.
     */
    private fun requestReview() {
        val manager = ReviewManagerFactory.create(this)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val flow = manager.launchReviewFlow(this, task.result)
                flow.addOnCompleteListener {}
            }
        }
    }

    /**
     * Other known role fragments are removed rather than hidden when visible, so returning to one
     * builds a fresh instance. Example: picker showing, target RoleViewerFragment: the picker is
     * removed, and the viewer is added under its simple-name tag, or shown if that tag already
     * exists.
     */
    fun showFragment(fragmentClass: Class<*>, titleRes: Int) {
        AppUtils.setActivityTitle(this, titleRes)

        // The size check keeps getItem from failing before the menu is inflated. In that case
        // onCreateOptionsMenu sets the visibility itself from the stored role.
        if (binding.mainToolbar.menu.size == 2) {
            binding.mainToolbar.menu.getItem(0)?.isVisible =
                fragmentClass != PickCctvRoleFragment::class.java
            binding.mainToolbar.menu.getItem(1)?.isVisible =
                fragmentClass != PickCctvRoleFragment::class.java
        }

        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        fragmentManager
            .findFragmentByTag(PickCctvRoleFragment::class.java.simpleName)
            ?.let { f ->
                if (fragmentClass != PickCctvRoleFragment::class.java && f.isVisible)
                    transaction.remove(f)
            }
        fragmentManager
            .findFragmentByTag(RoleViewerFragment::class.java.simpleName)
            ?.let { f ->
                if (fragmentClass != RoleViewerFragment::class.java && f.isVisible)
                    transaction.remove(f)
            }
        fragmentManager
            .findFragmentByTag(RoleCctvCameraFragment::class.java.simpleName)
            ?.let { f ->
                if (fragmentClass != RoleCctvCameraFragment::class.java && f.isVisible)
                    transaction.remove(f)
            }

        val fragment = fragmentManager.findFragmentByTag(fragmentClass.simpleName)
        if (fragment == null) {
            // Reflection needs a public no-argument constructor, and the class must extend
            // Fragment or the cast throws ClassCastException.
            val newInstance = fragmentClass.newInstance() as Fragment
            transaction.add(
                R.id.main_container,
                newInstance,
                fragmentClass.simpleName
            )
        } else {
            transaction.show(fragment)
        }
        transaction.commit()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies to every view inflated afterwards.
        setTheme(R.style.Theme_PriretiaCctvCamera)
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.mainToolbar)

        // The block reruns on every resume, so coming back from IntroActivity or the settings
        // dialog re-reads the role. Example: first launch reads null, starts the intro and stores
        // true; the next resume takes the else branch.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                val introShown = settingsRepository
                    .getValue(SettingsRepository.isIntroShownKey)
                    .first()
                // Only a missing key counts as not shown; any stored value skips the intro.
                if (introShown == null) {
                    startActivity(
                        Intent(this@MainActivity, IntroActivity::class.java)
                    )
                    settingsRepository
                        .setValue(SettingsRepository.isIntroShownKey, true)
                } else {
                    val role = settingsRepository
                        .getValue(SettingsRepository.deviceRoleKey)
                        .first()
                    // A null or unrecognised role falls through to the picker.
                    when (role) {
                        DeviceRole.VIEWER.value ->
                            showFragment(RoleViewerFragment::class.java, R.string.viewer)

                        DeviceRole.CAMERA.value ->
                            showFragment(RoleCctvCameraFragment::class.java, R.string.cctv_camera)

                        else ->
                            showFragment(
                                PickCctvRoleFragment::class.java,
                                R.string.use_this_device_as_a
                            )
                    }
                }
            }
        }

        // The collection is tied to lifecycleScope rather than a resumed state, so events are
        // handled from creation until destruction.
        eventBus
            .events
            .onEach { value ->
                Log.i(tagFor(this), value.toString())

                when (value) {
                    is UiEvent.DisplayMessage -> {
                        AppUtils.showMessageDialog(this@MainActivity, value.content)
                    }

                    is UiEvent.AppReview -> {
                        requestReview()
                    }

                    else -> {}
                }
            }
            .launchIn(lifecycleScope)

        // Runs once per onCreate.
        checkForAppUpdate()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        // The role arrives asynchronously, so both items are made visible only after a role has
        // been stored.
        lifecycleScope.launch {
            val role = settingsRepository
                .getValue(SettingsRepository.deviceRoleKey)
                .first()
            if (menu.size == 2) {
                menu.getItem(0).isVisible = role != null
                menu.getItem(1).isVisible = role != null
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The dialog is added without a tag; every other item id is left to the superclass.
            R.id.setting_button -> {
                SettingsDialog().show(supportFragmentManager, null)
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
