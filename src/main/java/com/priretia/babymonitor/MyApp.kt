package com.priretia.babymonitor

import com.priretia.babymonitor.data.SettingsRepository
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import setup.AppSetup

class MyApp : BaseApplication() {
    @Inject lateinit var settingsRepository: SettingsRepository

    override fun onCreate() {
        super.onCreate()

        // Runs in the background and is not awaited, so later code in onCreate must not assume
        // settings are already loaded.
        GlobalScope.launch { settingsRepository.initialize() }

        AppSetup.initialize(this)

        // Enable Analytics collection.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this)

    }
}
