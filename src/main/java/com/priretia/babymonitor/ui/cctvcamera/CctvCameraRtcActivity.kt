/*
 * Turns the device into a streaming camera. It binds to SignalingService, and once connected takes
 * the service's peer connection factory. With it, it builds a local stream holding a camera track,
 * when a capturer is found, and an audio track. It then hands that stream to the service and asks
 * it to create an offer and an answer. While open, the screen is locked to portrait, audio runs in
 * communication mode on the speakerphone, and the activity finishes when the event bus emits
 * StopCctvCamera. onDestroy logs the session length, restores audio, releases the capture objects
 * saved by the connection callback and unbinds.
 */
package com.priretia.babymonitor.ui.cctvcamera

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.os.Bundle
import android.os.IBinder
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.priretia.babymonitor.AppUtils
import com.priretia.babymonitor.data.EventBus
import com.priretia.babymonitor.data.UiEvent
import com.priretia.babymonitor.service.SignalingService
import dagger.hilt.android.AndroidEntryPoint
import app.binding.ActivityCctvRtcBinding
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.webrtc.Camera1Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.Logging
import org.webrtc.MediaConstraints
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoSource
import org.webrtc.EglBase
import app.util.configureImmersiveMode
import app.util.tagFor

@AndroidEntryPoint
class CctvCameraRtcActivity : Hilt_CctvCameraRtcActivity() {
    private lateinit var binding: ActivityCctvRtcBinding
    /**
     * These four stay null until onServiceConnected creates them, and stay null if no camera
     * capturer is found; onDestroy releases whichever exist.
     */
    private var videoCapturer: VideoCapturer? = null
    private var captureEglBase: EglBase? = null
    private var captureTextureHelper: SurfaceTextureHelper? = null
    private var localVideoSource: VideoSource? = null

    @Inject
    lateinit var eventBus: EventBus

    /**
     * Set from the binder in onServiceConnected and cleared in onServiceDisconnected.
     */
    private var signalingService: SignalingService? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            Log.i(tagFor(this), "onServiceConnected")
            signalingService = (iBinder as SignalingService.LocalBinder).service

            // Without a factory no tracks can be built, so the service's finish is called and the
            // callback returns before any camera or audio setup.
            if (signalingService!!.getPeerConnectionFactory() == null) {
                signalingService!!.finish()
                return
            }

            val factory = signalingService!!.getPeerConnectionFactory()!!
            val localStream = factory.createLocalMediaStream("102")
            videoCapturer = createCameraCapturer(Camera1Enumerator(false))
            // When no capturer is found, this block is skipped and the stream carries only the
            // audio track added below.
            videoCapturer?.let {
                val videoSource = factory.createVideoSource(it.isScreencast)
                val eglBase = EglBase.create()
                // Frames are delivered on a thread named "CaptureThread" that uses its own EGL
                // context. They pass to videoSource.capturerObserver through the initialize call
                // below.
                val surfaceTextureHelper = SurfaceTextureHelper.create(
                    "CaptureThread",
                    eglBase.eglBaseContext
                )
                // Kept so that onDestroy can release them.
                localVideoSource = videoSource
                captureEglBase = eglBase
                captureTextureHelper = surfaceTextureHelper
                it.initialize(
                    surfaceTextureHelper,
                    this@CctvCameraRtcActivity,
                    videoSource.capturerObserver
                )
                // Requests 640 by 480 frames at 10 frames per second.
                it.startCapture(640, 480, 10)
                val localVideoTrack = factory.createVideoTrack("100", videoSource)
                localStream.addTrack(localVideoTrack)
            }

            val localAudioTrack =
                factory.createAudioTrack("101", factory.createAudioSource(MediaConstraints()))
            localStream.addTrack(localAudioTrack)

            // The stream is added before the offer and the answer are requested, so both see its
            // tracks.
            signalingService!!.addLocalStream(localStream)
            signalingService!!.createOffer()
            signalingService!!.createAnswer()
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            Log.i(tagFor(this), "onServiceDisconnected")
            signalingService = null
        }
    }

    // Prefers a back-facing camera and falls back to any other one
    private fun createCameraCapturer(enumerator: CameraEnumerator): VideoCapturer? {
        // The same device list is searched twice: back-facing cameras first, then the rest. A null
        // from createCapturer moves on to the next device. Any exception ends the search, is
        // passed to AppUtils.logException and yields null, and so does a list with no usable
        // camera.
        try {
            val deviceNames = enumerator.deviceNames
            Logging.d(tagFor(this), "Looking for back facing cameras.")
            for (deviceName in deviceNames) {
                if (enumerator.isBackFacing(deviceName)) {
                    Logging.d(tagFor(this), "Creating back facing camera captor.")
                    val capturer = enumerator.createCapturer(deviceName, null)
                    if (capturer != null) {
                        return capturer
                    }
                }
            }
            Logging.d(tagFor(this), "Looking for other cameras.")
            for (deviceName in deviceNames) {
                if (!enumerator.isBackFacing(deviceName)) {
                    Logging.d(tagFor(this), "Creating other camera captor.")
                    val capturer = enumerator.createCapturer(deviceName, null)
                    if (capturer != null) {
                        return capturer
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            AppUtils.logException(e)
        }
        return null
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.logCctvStarted(this)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding = ActivityCctvRtcBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window?.configureImmersiveMode(binding.root)

        // The chronometer's base is read again in onDestroy to work out how long the session
        // lasted.
        binding.chronometer.start()

        val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        // These two settings are reversed in onDestroy, which sets MODE_NORMAL and turns the
        // speakerphone off.
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = true

        // Collection runs in lifecycleScope and so stops when the activity is destroyed. Every
        // event is logged, but only StopCctvCamera has an effect.
        eventBus.events
            .onEach {
                Log.i(tagFor(this), it.toString())
                when (it) {
                    is UiEvent.StopCctvCamera -> finish()
                    else -> {}
                }
            }
            .launchIn(lifecycleScope)

        val intent = Intent(this, SignalingService::class.java)
        // BIND_AUTO_CREATE creates the service if it is not running. Stream setup continues later,
        // in serviceConnection.onServiceConnected.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(tagFor(this), "onDestroy")

        val currentTime = SystemClock.elapsedRealtime()
        // Chronometer's base uses the elapsedRealtime time base, so this is the time in
        // milliseconds since the screen opened. For example, a base of 100000 and a current time
        // of 160000 give 60000, which is one minute.
        val duration = currentTime - binding.chronometer.base
        AppUtils.logCctvEnded(this, duration)

        val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        audioManager.mode = AudioManager.MODE_NORMAL
        audioManager.isSpeakerphoneOn = false

        // Capture is stopped before the capturer is disposed. The field is then cleared so this
        // block does nothing if it runs again. Its source, capture thread and GL context follow.
        videoCapturer?.let {
            it.stopCapture()
            it.dispose()
            videoCapturer = null
        }
        localVideoSource?.dispose()
        captureTextureHelper?.dispose()
        captureEglBase?.release()

        // The binding made in onCreate is undone whether or not the service is connected now.
        unbindService(serviceConnection)
    }

    /**
     * The empty body means the back key does nothing here. The activity closes on a StopCctvCamera
     * event or when the system destroys it.
     */
    override fun onBackPressed() {
        // disabled
    }
}
