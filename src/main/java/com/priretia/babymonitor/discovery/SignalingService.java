/*
 * Runs the camera side of a WebRTC session as a foreground service. onStartCommand takes a
 * time-limited wake lock, posts the in-use notification, opens a socket.io connection to
 * MyApp.serverUrl and builds one PeerConnectionFactory and one peer connection. After connecting,
 * the service sends join, and a ten-second StopSelfThread stops it unless addPeer arrives first.
 * addPeer records the peer and launches CctvCameraRtcActivity; offers, answers and ICE candidates
 * then travel as relay events tagged with peerId. removePeer, killCamera and connection errors
 * broadcast CCTV_RTC_END and stop the service, and onDestroy then tears everything down.
 */
package com.priretia.babymonitor.discovery;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.priretia.babymonitor.AppUtils;
import com.priretia.babymonitor.MyApp;
import com.priretia.babymonitor.R;
import com.priretia.babymonitor.User;
import com.priretia.babymonitor.call.CctvCameraRtcActivity;
import com.priretia.babymonitor.frontend.MainActivity;

import io.socket.emitter.Emitter;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;

import rtc.CustomPeerConnectionObserver;
import rtc.CustomSdpObserver;

/**
 * Bound clients reach this instance through LocalBinder and use its public fields and methods
 * directly, while the socket.io listeners below change the same fields from the socket client's
 * event thread.
 */
public class SignalingService extends Service {
    /**
     * onBind returns this so that a client in the same process can call getService() and hold the
     * live service object.
     */
    public class LocalBinder extends Binder {
        public SignalingService getService() {
            return SignalingService.this;
        }
    }
    private final String tag = SignalingService.class.getSimpleName();
    public Socket socket;
    public PeerConnection peerConnection;
    public PeerConnectionFactory peerConnectionFactory;
    public EglBase eglBase;
    /**
     * Id of the current remote peer. addPeer sets it, and it is copied into every relayed offer,
     * answer and ICE candidate; it is null until a peer arrives.
     */
    public String peerId = null;
    private IBinder binder = new LocalBinder();
    /**
     * Gates createOffer; onAddPeer sets it to true for each new peer.
     */
    boolean shouldCreateOffer = false;
    /**
     * Set when a remote offer has been applied; createAnswer does nothing until then.
     */
    boolean offerReceived = false;
    /**
     * Set by addLocalStream, so that onSessionDescription can answer at once when the offer comes
     * after the stream is attached. onAddPeer resets this flag and offerReceived for each new
     * peer.
     */
    boolean localStreamAdded = false;
    /**
     * Pending no-peer timeout. It is created on connect and cancelled by addPeer or onDestroy.
     */
    StopSelfThread stopSelfThread;
    PowerManager.WakeLock wakeLock;
    /**
     * Static, so it shows whether an instance is between onStartCommand and onDestroy without
     * needing a binding.
     */
    static boolean running = false;

    /**
     * Attaches the camera stream to the existing peer connection. If none exists yet, the call is
     * ignored and localStreamAdded stays false, so an incoming offer will not be answered
     * automatically.
     */
    public void addLocalStream(MediaStream localStream) {
        if (peerConnection != null) {
            Log.i(tag, "localPeer.addStream");
            peerConnection.addStream(localStream);
            localStreamAdded = true;
        }
    }

    /**
     * Needs peerConnectionFactory to be set, as onStartCommand does just before calling this. It
     * replaces peerConnection with a new one that uses one STUN server and one TURN server.
     */
    public void createLocalPeerConnection() {
        Log.i(tag, "createLocalPeerConnection");
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        PeerConnection.IceServer stunServer = PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer();
        iceServers.add(stunServer);
        PeerConnection.IceServer turnServer = PeerConnection.IceServer.builder("turn:numb.viagenie.ca")
                .setUsername("turn-user@example.com")
                .setPassword("TURN_PASSWORD")
                .createIceServer();
        iceServers.add(turnServer);

        PeerConnection.RTCConfiguration rtcConfiguration = new PeerConnection.RTCConfiguration(iceServers);
        // With TCP candidates disabled, only UDP candidates are gathered. Max-bundle with required
        // RTCP mux carries audio, video and RTCP over a single transport.
        rtcConfiguration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfiguration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfiguration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        // Continual gathering keeps producing candidates after the first batch, for example when
        // the network changes, and each one goes out through onIceCandidate.
        rtcConfiguration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        rtcConfiguration.keyType = PeerConnection.KeyType.ECDSA;

        peerConnection = peerConnectionFactory.createPeerConnection(rtcConfiguration, new CustomPeerConnectionObserver("localPeerCreation") {
            @Override
            public void onAddStream(MediaStream mediaStream) {
                super.onAddStream(mediaStream);
            }

            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                super.onIceCandidate(iceCandidate);
                Log.i(tag, "local onIceCandidate: " + iceCandidate.sdp);
                try {
                    // Each local candidate is relayed as peer_id plus an ice_candidate object of
                    // sdpMid, sdpMLineIndex and candidate, the same shape the onIceCandidate
                    // listener parses. With no socket, the candidate is dropped.
                    if (socket != null) {
                        JSONObject candidatePayload = new JSONObject();
                        candidatePayload.put("sdpMid", iceCandidate.sdpMid);
                        candidatePayload.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                        candidatePayload.put("candidate", iceCandidate.sdp);
                        JSONObject payload = new JSONObject();
                        payload.put("peer_id", peerId);
                        payload.put("ice_candidate", candidatePayload);
                        socket.emit("relayICECandidate", payload);
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
        });
        if (peerConnection != null) {
            // Remote audio starts muted; the enableTalkToCamera and disableTalkToCamera events
            // switch it later. The null check covers createPeerConnection returning null.
            peerConnection.setAudioPlayout(false);
        }
    }

    /**
     * Broadcasts CCTV_RTC_END to in-process receivers through LocalBroadcastManager, then asks the
     * system to stop the service. onDestroy runs afterwards, not inside this call.
     */
    public void endRtcSession() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.priretia.babymonitor.CCTV_RTC_END"));
        stopSelf();
    }

    /**
     * Does nothing unless offerReceived is set. Otherwise it asks for an answer that receives
     * audio and video, sets it as the local description on success and relays it. Any exception,
     * including one from a null peerConnection, is only logged.
     */
    public void createAnswer() {
        try {
            if (offerReceived) {
                Log.i(tag, "createAnswer");
                MediaConstraints sdpMediaConstraints = new MediaConstraints();
                sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
                sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
                peerConnection.createAnswer(new CustomSdpObserver("localCreateAnswer") {
                    @Override
                    public void onCreateSuccess(SessionDescription sessionDescription) {
                        super.onCreateSuccess(sessionDescription);
                        // The answer is applied locally before it is sent. The relay payload is
                        // peer_id plus session_description {type, sdp}, where type is the
                        // lowercase canonical form, for example answer.
                        peerConnection.setLocalDescription(new CustomSdpObserver("localSetLocal"), sessionDescription);
                        Log.i(tag, "sessionDescription: " + sessionDescription.description);
                        try {
                            if (socket != null) {
                                JSONObject descriptionPayload = new JSONObject();
                                descriptionPayload.put("type", sessionDescription.type.canonicalForm());
                                descriptionPayload.put("sdp", sessionDescription.description);
                                JSONObject payload = new JSONObject();
                                payload.put("peer_id", peerId);
                                payload.put("session_description", descriptionPayload);
                                socket.emit("relaySessionDescription", payload);
                            }
                        } catch (Exception e) {
                            AppUtils.logException(e);
                        }
                    }
                }, sdpMediaConstraints);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Mirrors createAnswer for the offering side. Gated by shouldCreateOffer, it creates an offer
     * that receives audio and video, sets it locally and relays it in the same payload shape.
     */
    public void createOffer() {
        try {
            if (shouldCreateOffer) {
                Log.i(tag, "createOffer");
                MediaConstraints sdpMediaConstraints = new MediaConstraints();
                sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
                sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
                peerConnection.createOffer(new CustomSdpObserver("localCreateOffer") {
                    @Override
                    public void onCreateSuccess(SessionDescription sessionDescription) {
                        super.onCreateSuccess(sessionDescription);
                        peerConnection.setLocalDescription(new CustomSdpObserver("localSetLocalDesc"), sessionDescription);
                        Log.i(tag, "createOffer success: " + sessionDescription.description);
                        try {
                            if (socket != null) {
                                JSONObject descriptionPayload = new JSONObject();
                                descriptionPayload.put("type", sessionDescription.type.canonicalForm());
                                descriptionPayload.put("sdp", sessionDescription.description);
                                JSONObject payload = new JSONObject();
                                payload.put("peer_id", peerId);
                                payload.put("session_description", descriptionPayload);
                                socket.emit("relaySessionDescription", payload);
                            }
                        } catch (Exception e) {
                            AppUtils.logException(e);
                        }
                    }
                }, sdpMediaConstraints);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    ///service actions
    @Override
    public IBinder onBind(Intent intent) {
        // The same binder is returned every time, so all bound clients share this one service
        // instance.
        return binder;
    }

    /**
     * Teardown order: clear running, release the wake lock and remove notification 1000. Then
     * disconnect and detach every socket listener so no handler runs afterwards, disarm the stop
     * timer and dispose the peer connection, its factory and the GL context. Everything shares one
     * try block, so an exception skips the remaining steps.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Log.i(tag, "onDestroy");
            running = false;
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(1000);
            if (socket != null) {
                socket.disconnect();
                socket.off("connect_error");
                socket.off("connect");
                socket.off("addPeer");
                socket.off("sessionDescription");
                socket.off("iceCandidate");
                socket.off("removePeer");
                socket.off("killCamera");
                socket.off("enableTalkToCamera");
                socket.off("disableTalkToCamera");
                socket = null;
            }
            if (stopSelfThread != null) {
                stopSelfThread.cancel();
                stopSelfThread = null;
            }
            if (peerConnection != null) {
                peerConnection.dispose();
            }
            if (peerConnectionFactory != null) {
                peerConnectionFactory.dispose();
            }
            if (eglBase != null) {
                eglBase.release();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * This can run several times per instance, for example once per push message. The wake lock
     * and notification are renewed on every call, but the null checks mean the socket and WebRTC
     * objects are built only the first time.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Log.i(tag, "onStartCommand");
            running = true;
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A lock from an earlier start is released before it is replaced.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "BabyMonitor::SignalingService");
            // The timeout is 60*60*1000 = 3,600,000 ms, so the lock releases itself after one hour
            // even if onDestroy never runs.
            wakeLock.acquire(60*60*1000L);
            // This comes before any network work, because a service started with
            // startForegroundService must call startForeground within a short time limit.
            showForegroundNotification();

            if (socket == null) {
                // IO.socket only builds the client. A malformed serverUrl throws, and the catch
                // turns that into stopSelf.
                socket = IO.socket(MyApp.serverUrl);
                // Listeners are attached before connect() so that the connect event cannot be
                // missed.
                if (socket != null && !socket.connected()) {
                    socket.on("connect_error", onConnectError);
                    socket.on("connect", onConnect);
                    socket.on("addPeer", onAddPeer);
                    socket.on("sessionDescription", onSessionDescription);
                    socket.on("iceCandidate", onIceCandidate);
                    socket.on("removePeer", onRemovePeer);
                    socket.on("killCamera", onKillCamera);
                    socket.on("enableTalkToCamera", onEnableTalkToCamera);
                    socket.on("disableTalkToCamera", onDisableTalkToCamera);
                    socket.connect();
                }
            }
            // The EGL context and factory are created only once a socket exists. Later starts skip
            // this block while peerConnectionFactory is set.
            if (socket != null && peerConnectionFactory == null) {
                eglBase = EglBase.create();
                PeerConnectionFactory.InitializationOptions initializationOptions = PeerConnectionFactory.InitializationOptions.builder(this)
                        .setEnableVideoHwAcceleration(true)
                        .createInitializationOptions();
                // initialize must run before the factory is constructed. The shared EGL context
                // lets hardware codecs use GL textures, and the two true flags enable the Intel
                // VP8 and H.264 High Profile encoders.
                PeerConnectionFactory.initialize(initializationOptions);
                peerConnectionFactory = new PeerConnectionFactory(new PeerConnectionFactory.Options(),
                        new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), true, true),
                        new DefaultVideoDecoderFactory(eglBase.getEglBaseContext()));
                // The peer connection is built once here and reused for every peer during this
                // service's life, unless createLocalPeerConnection is called again.
                createLocalPeerConnection();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            // Any start-up failure stops the service, and onDestroy then releases whatever was
            // already acquired.
            stopSelf();
        }
        // The system will not recreate the service after killing it; only a new start call brings
        // it back.
        return START_NOT_STICKY;
    }

    /**
     * The first connection error ends the session, so the service does not stay up while socket.io
     * retries.
     */
    Emitter.Listener onConnectError = args -> {
        endRtcSession();
        Log.e(tag, "socket.io connect error: " + args[0].toString());
    };

    /**
     * Joins as the camera with the stored passcode and a fixed version string, then arms the
     * ten-second StopSelfThread. The timer is created only after join has been emitted.
     */
    Emitter.Listener onConnect = args -> {
        try {
            Log.i(tag, "onConnect");
            if (socket != null) {
                JSONObject payload = new JSONObject();
                payload.put("fromWhere", "camera");
                payload.put("cctvPasscode", User.shared.cctvPasscode);
                payload.put("version", "3.4.0");
                socket.emit("join", payload);
                stopSelfThread = new StopSelfThread();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    };

    /**
     * A viewer has joined. This cancels the stop timer, records peer_id, resets the per-peer flags
     * and brings up CctvCameraRtcActivity. should_create_offer is still read, so a payload without
     * it throws and skips the rest.
     */
    Emitter.Listener onAddPeer = args -> {
        try {
            Log.i(tag, "onAddPeer: " + args[0].toString());
            if (stopSelfThread != null) {
                stopSelfThread.cancel();
                stopSelfThread = null;
            }
            JSONObject data = (JSONObject) args[0];
            peerId = data.getString("peer_id");
            shouldCreateOffer = data.getBoolean("should_create_offer");
            // The camera side always creates the offer.
            shouldCreateOffer = true;
            offerReceived = false;
            localStreamAdded =false;
            Intent intent = new Intent(this, CctvCameraRtcActivity.class);
            // NEW_TASK is required when an activity is started from a service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    };

    /**
     * removePeer and killCamera end the session the same way: the whole service stops, not just
     * the peer connection.
     */
    Emitter.Listener onRemovePeer = args -> {
        try {
            Log.i(tag, "onRemovePeer");
            endRtcSession();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    };

    Emitter.Listener onKillCamera = args -> {
        try {
            Log.i(tag, "onKillCamera");
            endRtcSession();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    };

    /**
     * Expects {ice_candidate: {sdpMid, sdpMLineIndex, candidate}}. A missing key throws
     * JSONException, so the candidate is logged and dropped. Candidates that arrive before
     * peerConnection exists are ignored.
     */
    Emitter.Listener onIceCandidate = args -> {
        try {
            Log.i(tag, "onIceCandidate: " + args[0].toString());
            if (peerConnection != null) {
                JSONObject candidateObject = (JSONObject) args[0];
                JSONObject data = candidateObject.getJSONObject("ice_candidate");
                IceCandidate remoteIceCandidate = new IceCandidate(data.getString("sdpMid"), data.getInt("sdpMLineIndex"), data.getString("candidate"));
                peerConnection.addIceCandidate(remoteIceCandidate);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    };

    Emitter.Listener onSessionDescription = args -> {
        try {
            Log.i(tag, "onSessionDescription");
            if (peerConnection != null) {
                JSONObject messageObject = (JSONObject) args[0];
                JSONObject data = messageObject.getJSONObject("session_description");
                Log.i(tag, data.getString("sdp"));
                // The type string is lowercased both here and in the offer check below, so OFFER
                // and offer are handled alike.
                peerConnection.setRemoteDescription(new CustomSdpObserver("localSetRemote"), new SessionDescription(SessionDescription.Type.fromCanonicalForm(data.getString("type").toLowerCase()), data.getString("sdp")));
                // Only an offer leads to an answer; an incoming answer just completes the local
                // offer. If the local stream is not attached yet, offerReceived stays set so that
                // createAnswer can run once it is.
                if (data.getString("type").toLowerCase().equals("offer")) {
                    offerReceived = true;
                    if (localStreamAdded) {
                        createAnswer();
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    };

    /**
     * Unmutes playout of the remote audio; onDisableTalkToCamera mutes it again.
     */
    Emitter.Listener onEnableTalkToCamera = args -> {
        try {
            Log.i(tag, "onEnableTalkToCamera");
            if (peerConnection != null) {
                peerConnection.setAudioPlayout(true);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    };

    Emitter.Listener onDisableTalkToCamera = args -> {
        try {
            Log.i(tag, "onDisableTalkToCamera");
            if (peerConnection != null) {
                peerConnection.setAudioPlayout(false);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    };

    // Stops the service if no peer is added within 10 seconds of joining.
    class StopSelfThread extends Thread {
        /**
         * Cleared by cancel and read only once, after the sleep.
         */
        boolean armed = true;
        StopSelfThread() {
            this.setName("StopSelfThread");
            // Process.setThreadPriority(int) applies to the calling thread, which is whichever
            // thread constructs this object, not the new thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            // The thread starts in the constructor, so creating the object is what arms the timer.
            this.start();
        }

        void cancel() {
            this.armed = false;
        }

        /**
         * cancel only clears the flag. The thread still sleeps the full 10 s and then exits
         * without stopping the service.
         */
        public void run() {
            try {
                Thread.sleep(10000);
                // This is the no-argument stopSelf, so it stops the service even if another start
                // arrived during the wait.
                if(this.armed) {
                    Log.i(tag, "killed by StopSelfThread");
                    stopSelf();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the in-use notification with id 1000, the id that onDestroy cancels. Tapping it opens
     * MainActivity as a launcher start.
     */
    void showForegroundNotification() {
        Intent launchIntent = new Intent(this, MainActivity.class);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0, launchIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.priretia.babymonitor.channel_general")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.cctv_in_use))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(
                    "com.priretia.babymonitor.channel_general", getString(R.string.general), NotificationManager.IMPORTANCE_DEFAULT));
            // From Android O the channel must exist before it is used, and startForeground meets
            // the startForegroundService requirement.
            startForeground(1000, builder.build());
        } else {
            // Before O the notification is only posted; the service is not put into the foreground
            // state.
            mNotificationManager.notify(1000, builder.build());
        }
    }
}
