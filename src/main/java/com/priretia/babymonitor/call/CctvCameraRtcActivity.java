/*
 * Runs on the device that acts as the camera. onCreate binds SignalingService, registers the end
 * receiver, sets up the screen and routes audio to the speaker. The stream is built later, in
 * onServiceConnected: a camera capturer and the microphone feed one local stream, the service
 * receives it, and the service is asked to create an offer and an answer. Until the service
 * connects, videoCapturer and localVideoSource are null. onDestroy undoes each step and logs how
 * long the session ran, measured from the chronometer.
 */
package com.priretia.babymonitor.call;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priretia.babymonitor.AppUtils;
import com.priretia.babymonitor.R;
import com.priretia.babymonitor.discovery.SignalingService;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Camera-side screen. It streams the back camera through the bound SignalingService and closes
 * on the CCTV_RTC_END broadcast, or when no stream can be built.
 */
public class CctvCameraRtcActivity extends AppCompatActivity {

    /**
     * Started in onCreate; onDestroy reads its base to get the session length.
     */
    @BindView(R.id.chronometer)
    Chronometer chronometer;

    final String TAG = CctvCameraRtcActivity.class.getSimpleName();
    /**
     * Set in onServiceConnected; stays null if the service never connects or if building the
     * stream failed before this assignment.
     */
    public VideoCapturer videoCapturer;
    VideoSource localVideoSource;
    SignalingService signalingService;

    /**
     * Made with the activity, so the instance registered in onCreate is the one onDestroy
     * unregisters.
     */
    RtcEndReceiver rtcEndReceiver = new RtcEndReceiver();

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                SignalingService.LocalBinder binder = (SignalingService.LocalBinder) service;
                signalingService = binder.getService();
                Log.i(TAG, "service is bound");

                // Without a peer connection factory no tracks can be made, so the service's
                // session is ended and no capture starts.
                if (signalingService.peerConnectionFactory == null) {
                    signalingService.endRtcSession();
                } else {

                    // video capture
                    {
                        // false selects byte-buffer capture rather than texture capture. A null
                        // capturer is treated as fatal: it is logged below and the screen closes.
                        videoCapturer = findCapturer(new Camera1Enumerator(false));
                        if (videoCapturer == null) {
                            throw new RuntimeException("videoCaptor is null");
                        }

                        // The source wraps the capturer, and the video track with id 100 reads
                        // from that source.
                        localVideoSource = signalingService.peerConnectionFactory
                                .createVideoSource(videoCapturer);
                        VideoTrack videoTrack = signalingService.peerConnectionFactory
                                .createVideoTrack("100", localVideoSource);

                        // Capture is requested at 640 by 480 pixels and 10 frames per second;
                        // onDestroy stops it.
                        videoCapturer.startCapture(640, 480, 10);

                        // audio capture
                        AudioSource audioSource = signalingService.peerConnectionFactory.createAudioSource(new MediaConstraints());

                        AudioTrack localAudioTrack = signalingService.peerConnectionFactory.createAudioTrack("101", audioSource);

                        // Both tracks go into one local stream, which is handed to the service
                        // before createOffer, so the offer is made with the stream already added.
                        MediaStream mediaStream = signalingService.peerConnectionFactory.createLocalMediaStream("102");
                        mediaStream.addTrack(localAudioTrack);
                        mediaStream.addTrack(videoTrack);

                        signalingService.addLocalStream(mediaStream);

                        signalingService.createOffer();
                        signalingService.createAnswer();
                    }
                }

            } catch (Exception ex) {
                // Any failure, including a missing camera, is logged and closes the screen;
                // onDestroy then releases whatever had been created.
                AppUtils.logException(ex);
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the connection to the service is lost, not when
            // unbindService runs.
            signalingService = null;
            Log.i(TAG, "service is unbound");
        }
    };


    /**
     * Tries each back-facing camera in enumeration order, then each other camera, and returns the
     * first capturer that is not null. Returns null when there are no devices, none of them yields
     * a capturer, or the enumerator throws, which is logged. No events handler is passed to
     * createCapturer.
     */
    private VideoCapturer findCapturer(CameraEnumerator cameraEnumerator) {
        try {
            final String[] deviceNames = cameraEnumerator.getDeviceNames();

            // First, try to find back facing camera
            Logging.d(TAG, "Looking for back facing cameras.");
            for (String deviceName : deviceNames) {
                if (cameraEnumerator.isBackFacing(deviceName)) {
                    Logging.d(TAG, "Creating back facing camera captor.");
                    CameraVideoCapturer videoCapturer = cameraEnumerator.createCapturer(deviceName, null);

                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }

            // Back facing camera not found, try something else
            Logging.d(TAG, "Looking for other cameras.");
            for (String deviceName : deviceNames) {
                if (!cameraEnumerator.isBackFacing(deviceName)) {
                    Logging.d(TAG, "Creating other camera captor.");
                    CameraVideoCapturer videoCapturer = cameraEnumerator.createCapturer(deviceName, null);

                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }

        } catch (Exception ex) {
            AppUtils.logException(ex);
        }

        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // bindService returns before the service connects, so no stream exists when onCreate ends.
        // Any failure here is logged and finishes the activity.
        try {
            // bind signaling service
            bindService(new Intent(this, SignalingService.class), serviceConnection, Context.BIND_AUTO_CREATE);

            // Locks the screen to portrait and hides the system bars in sticky immersive mode.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            setContentView(R.layout.activity_cctv_rtc);

            ButterKnife.bind(this);

            chronometer.start();

            // listen for end of session
            {
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
                localBroadcastManager.registerReceiver(rtcEndReceiver, rtcEndReceiver.filter);
            }

            {
                // Communication mode with the speakerphone on plays call audio through the
                // loudspeaker; onDestroy sets both back.
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setSpeakerphoneOn(true);
            }

        } catch (Exception ex) {
            AppUtils.logException(ex);
            finish();
        }
    }

    /**
     * The empty body means the back key cannot close the camera screen; the code closes it on the
     * end broadcast or after a failure.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every step is in one try block, so the first step that throws is logged and the steps
        // after it are skipped.
        try {
            Log.i(TAG, "onDestroy");

            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);

            LocalBroadcastManager.getInstance(this).unregisterReceiver(rtcEndReceiver);

            // The capturer is stopped before it and its video source are disposed. Both are
            // cleared so a repeat call skips them.
            if (videoCapturer != null) {
                videoCapturer.stopCapture();
                videoCapturer.dispose();
                videoCapturer = null;
            }
            if (localVideoSource != null) {
                localVideoSource.dispose();
                localVideoSource = null;
            }

            // The binding made in onCreate is undone whether or not the service is connected now.
            unbindService(serviceConnection);

            // The value passed is the milliseconds since the chronometer's base.
            AppUtils.logCctvEnded(this, SystemClock.elapsedRealtime() - chronometer.getBase());

        } catch (Exception ex) {
            AppUtils.logException(ex);
        }

    }

    /**
     * Finishes the activity when CCTV_RTC_END arrives on the local broadcast manager; the filter
     * is built in the constructor so onCreate can register with it.
     */
    private class RtcEndReceiver extends BroadcastReceiver {

        IntentFilter filter;

        RtcEndReceiver() {
            filter = new IntentFilter();
            filter.addAction("com.priretia.babymonitor.CCTV_RTC_END");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                finish();

            } catch (Exception ex) {
                AppUtils.logException(ex);
            }
        }
    }

}
