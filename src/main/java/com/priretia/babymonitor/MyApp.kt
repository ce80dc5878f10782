package com.priretia.babymonitor

import android.Manifest
import com.priretia.babymonitor.data.SettingsRepository
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import setup.AppSetup

class MyApp : BaseApplication() {
    companion object {
        /** The signalling server of the camera role. */
        @JvmField
        val serverUrl = "https://signal.example:8899"

        /** Start of every viewer URL that a camera shows as its QR code. */
        @JvmField
        val VIEWER_URL_PREFIX = "https://babymonitor.example:8899/viewer.html"

        @JvmField
        val corePermissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    @Inject lateinit var settingsRepository: SettingsRepository

    override fun onCreate() {
        super.onCreate()

        // Runs in the background and is not awaited, so later code in onCreate must not assume
        // settings are already loaded.
        GlobalScope.launch { settingsRepository.init() }

        AppSetup.initialize(this)

        // Enable Analytics collection.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this)

    }
}
