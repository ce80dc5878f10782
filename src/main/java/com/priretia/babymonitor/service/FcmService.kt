/*
 * Handles Firebase Cloud Messaging callbacks. Every incoming message starts SignalingService as a
 * foreground service, and each refreshed token is saved through SettingsRepository.
 */
package com.priretia.babymonitor.service

import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import com.priretia.babymonitor.data.SettingsRepository
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.util.tagFor

@AndroidEntryPoint
class FcmService : Hilt_FcmService() {

  @Inject lateinit var settingsRepository: SettingsRepository

  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    Log.i(tagFor(this), "From: ${remoteMessage.from}")

    // Only the sender is logged; the payload is never read before the service starts.
    ContextCompat.startForegroundService(this, Intent(this, SignalingService::class.java))
  }

  override fun onNewToken(token: String) {
    Log.i(tagFor(this), "Refreshed token: $token")

    // Persist the new token
    GlobalScope.launch { settingsRepository.saveFcmToken(token) }
  }
}
