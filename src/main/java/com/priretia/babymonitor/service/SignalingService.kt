/*
 * Runs the camera side of a monitoring session as a foreground, bindable service that joins a
 * socket.io signaling server and holds one WebRTC peer connection. onStartCommand posts the
 * ongoing notification, connects the socket with one listener per server event, and builds the
 * EglBase, factory and peer connection only on the first start. When the server reports a peer,
 * the service stores its id and opens CctvCameraRtcActivity; bound clients reach the public
 * methods through LocalBinder. SDP and ICE messages travel both ways over the socket, tagged with
 * peerId. offerReceived and localStreamAdded together decide when createAnswer may run, and
 * onDestroy tears everything down in reverse.
 */
package com.priretia.babymonitor.service

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.lifecycle.lifecycleScope
import com.priretia.babymonitor.AppUtils
import com.priretia.babymonitor.R
import com.priretia.babymonitor.data.EventBus
import com.priretia.babymonitor.data.SettingsRepository
import com.priretia.babymonitor.data.UiEvent
import com.priretia.babymonitor.ui.MainActivity
import com.priretia.babymonitor.ui.cctvcamera.CctvCameraRtcActivity
import dagger.hilt.android.AndroidEntryPoint
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnection.BundlePolicy
import org.webrtc.PeerConnection.ContinualGatheringPolicy
import org.webrtc.PeerConnection.IceServer
import org.webrtc.PeerConnection.KeyType
import org.webrtc.PeerConnection.RTCConfiguration
import org.webrtc.PeerConnection.RtcpMuxPolicy
import org.webrtc.PeerConnection.TcpCandidatePolicy
import org.webrtc.PeerConnectionFactory
import org.webrtc.SessionDescription
import rtc.CustomPeerConnectionObserver
import rtc.CustomSdpObserver
import app.util.tagFor

@AndroidEntryPoint
class SignalingService : Hilt_SignalingService() {

    /**
     * Created on the first onStartCommand and reused on later starts; onDestroy removes its
     * listeners and clears it.
     */
    private var socket: Socket? = null
    /**
     * Set from each addPeer event and written as "peer_id" into every relayed SDP and ICE message,
     * so messages always address the most recently added peer.
     */
    private var peerId: String? = null
    /**
     * Shared GL context for the video encoder and decoder factories; released last in onDestroy
     * because both factories were built on it.
     */
    private var eglBase: EglBase? = null
    private var peerConnectionFactory: PeerConnectionFactory? = null
    private var peerConnection: PeerConnection? = null
    /**
     * Two-part gate for answering. Both flags reset on addPeer; a remote offer sets this one and
     * addLocalStream sets localStreamAdded. If the offer arrives after the stream,
     * onSessionDescription answers at once; if it arrives first, nothing is sent until something
     * calls createAnswer, which only checks this flag.
     */
    private var offerReceived: Boolean = false
    private var localStreamAdded: Boolean = false
    @Inject
    lateinit var eventBus: EventBus
    @Inject
    lateinit var settingsRepository: SettingsRepository
    /**
     * No-peer timeout started in onConnect; cancelled by addPeer and by onDestroy.
     */
    private var stopSelfJob: Job? = null
    /**
     * createOffer returns without doing anything while this is false.
     */
    private var offerAllowed: Boolean = true

    private val binder: IBinder = LocalBinder()

    /**
     * Hands in-process clients the live service instance, so they call its methods directly.
     */
    inner class LocalBinder : Binder() {
        val service: SignalingService
            get() = this@SignalingService
    }

    /**
     * Calls through to the base class before returning the local binder in place of its result.
     */
    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        return binder
    }

    /**
     * Uses notification id 1000, the same id that startForegroundNotification posts.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.i(tagFor(this), "onDestroy")
        val notificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(1000)
        // Disconnects first, then removes every listener registered in onStartCommand, so events
        // that arrive late do not reach a destroyed service.
        socket?.let { e ->
            e.disconnect()
            e.off(Socket.EVENT_CONNECT_ERROR)
            e.off(Socket.EVENT_CONNECT)
            e.off("addPeer")
            e.off("sessionDescription")
            e.off("iceCandidate")
            e.off("removePeer")
            e.off("killCamera")
            e.off("enableTalkToCamera")
            e.off("disableTalkToCamera")
            socket = null
        }
        stopSelfJob?.cancel()
        // The peer connection is disposed before the factory that created it.
        peerConnection?.dispose()
        peerConnectionFactory?.dispose()
        eglBase?.release()
    }

    /**
     * May run many times for one service instance; the null checks on socket and
     * peerConnectionFactory make the setup happen only once. Any exception during setup is logged
     * and stops the service.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            Log.i(tagFor(this), "onStartCommand")
            startForegroundNotification()
            socket = socket ?: IO.socket("https://signal.example:8899").apply {
                if (connected()) return@apply
                on(Socket.EVENT_CONNECT_ERROR, connectErrorListener)
                on(Socket.EVENT_CONNECT, connectListener)
                on("addPeer", addPeerListener)
                on("sessionDescription", sessionDescriptionListener)
                on("iceCandidate", iceCandidateListener)
                on("removePeer", removePeerListener)
                on("killCamera", killCameraListener)
                on("enableTalkToCamera", enableTalkListener)
                on("disableTalkToCamera", disableTalkListener)
                connect()
            }

            // Skipped when the factory already exists, so a repeated start does not re-initialize
            // WebRTC or replace the peer connection.
            if (socket != null && peerConnectionFactory == null) {
                eglBase = EglBase.create()

                val options: PeerConnectionFactory.InitializationOptions =
                    PeerConnectionFactory.InitializationOptions
                        .builder(this@SignalingService)
                        .createInitializationOptions()
                PeerConnectionFactory.initialize(options)
                val videoEncoderFactory =
                    DefaultVideoEncoderFactory(eglBase!!.eglBaseContext, true, true)
                val videoDecoderFactory = DefaultVideoDecoderFactory(eglBase!!.eglBaseContext)
                peerConnectionFactory = PeerConnectionFactory.builder()
                    .setOptions(PeerConnectionFactory.Options())
                    .setVideoEncoderFactory(videoEncoderFactory)
                    .setVideoDecoderFactory(videoDecoderFactory)
                    .createPeerConnectionFactory()
                // Must follow factory creation, since createLocalPeerConnection dereferences the
                // factory with !!.
                createLocalPeerConnection()
            }
        } catch (e: Exception) {
            AppUtils.logException(e)
            stopSelf()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Swiping the app away stops the service, which runs the onDestroy teardown.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        Log.i(tagFor(this), "onTaskRemoved")
        stopSelf()
    }

    /**
     * Builds an ongoing notification whose tap relaunches MainActivity as the launcher entry.
     */
    private fun startForegroundNotification() {
        val resultIntent: Intent = Intent(this, MainActivity::class.java).apply {
            setAction(Intent.ACTION_MAIN)
            addCategory(Intent.CATEGORY_LAUNCHER)
        }
        @SuppressLint("InlinedApi")
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            this,
            0,
            resultIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
        val id: String = "com.priretia.babymonitor.channel_general"
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(this, id)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.cctv_in_use))
            .setOngoing(true)
            .setContentIntent(pendingIntent)
        val notificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // From Android O on, the channel must exist before the notification is shown, and the
        // service becomes a foreground service. Below O the notification is only posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: String = getString(R.string.general)
            val channel =
                NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
            startForeground(1000, builder.build())
        } else {
            notificationManager.notify(1000, builder.build())
        }
    }

    /**
     * Null until the first onStartCommand has built it, or if that setup failed.
     */
    fun getPeerConnectionFactory(): PeerConnectionFactory? {
        return peerConnectionFactory
    }

    /**
     * Emits StopCctvCamera from a coroutine while stopSelf is called immediately, without waiting
     * for the event to be delivered.
     */
    fun finish() {
        lifecycleScope.launch {
            eventBus.invokeEvent(UiEvent.StopCctvCamera)
        }
        stopSelf()
    }

    /**
     * A connection error ends the session the same way removePeer does; only the first argument is
     * logged.
     */
    private val connectErrorListener = Emitter.Listener { args ->
        fun onConnectError(args: Array<Any>) {
            finish()
            Log.e(tagFor(this), "socket.io connect error: " + args[0])
        }
        onConnectError(args)
    }
    private val connectListener = Emitter.Listener { args -> onConnect(args) }
    private val addPeerListener = Emitter.Listener { args -> onAddPeer(args) }
    private val sessionDescriptionListener = Emitter.Listener { args -> onSessionDescription(args) }
    private val iceCandidateListener = Emitter.Listener { args -> onIceCandidate(args) }
    private val removePeerListener = Emitter.Listener { args -> onRemovePeer(args) }
    private val killCameraListener = Emitter.Listener { args -> onKillCamera(args) }
    private val enableTalkListener = Emitter.Listener { args -> onEnableTalk(args) }
    private val disableTalkListener = Emitter.Listener { args -> onDisableTalk(args) }

    /**
     * On connect, sends a join request and starts the no-peer timeout.
     */
    private fun onConnect(args: Array<Any>) {
        fun onConnected(args: Array<Any>) {
            Log.i(tagFor(this), "onConnect")
            // The passcode comes from the first value of the settings flow, so each join uses the
            // setting current at connect time. The coroutine quits if the socket was cleared
            // before it ran.
            lifecycleScope.launch {
                socket?:return@launch
                val joinJson = JSONObject().apply {
                    put("fromWhere", "camera")
                    val cctvPasscode = settingsRepository.cameraFlow.first().cctvPasscode
                    put("cctvPasscode", cctvPasscode)
                    put("version", "3.7.1")
                }
                socket!!.emit("join", joinJson)
            }
            // Stops the service when no peer joins within 10 seconds.
            stopSelfJob = lifecycleScope.launch {
                delay(10_000)
                Log.i(tagFor(this), "killed by stopSelfJob")
                stopSelf()
            }
        }
        onConnected(args)
    }

    /**
     * A new peer cancels the timeout, replaces peerId and resets both negotiation flags, so each
     * peer starts a fresh offer/answer round.
     */
    private fun onAddPeer(args: Array<Any>) {
        fun onAddedPeer(args: Array<Any>) {
            Log.i(tagFor(this), "onAddPeer: " + args[0])
            stopSelfJob?.cancel()
            peerId = (args[0] as JSONObject).getString("peer_id")
            offerReceived = false
            localStreamAdded = false
            // NEW_TASK is needed to start an activity from a service context.
            val intent = Intent(this@SignalingService, CctvCameraRtcActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        onAddedPeer(args)
    }

    /**
     * Ignored when no peer connection exists. The remote description is applied for any type; only
     * an offer can lead to an answer.
     */
    private fun onSessionDescription(args: Array<Any>) {
        fun onSessionDescriptionArrived(args: Array<Any>) {
            Log.i(tagFor(this), "onSessionDescription")
            peerConnection?.let { peerConnection ->
                val sessionDescription =
                    (args[0] as JSONObject).getJSONObject("session_description")
                Log.i(tagFor(this), sessionDescription.getString("sdp"))

                val setRemoteSdpObserver = CustomSdpObserver("localSetRemote")
                // Type is lower-cased before fromCanonicalForm, which expects lower-case forms.
                // For example, "OFFER" becomes "offer" and maps to Type.OFFER.
                peerConnection.setRemoteDescription(setRemoteSdpObserver, SessionDescription(
                    SessionDescription.Type.fromCanonicalForm(
                        sessionDescription.getString("type").lowercase(Locale.getDefault())
                    ),
                    sessionDescription.getString("sdp")
                ))
                if (sessionDescription.getString("type").lowercase(Locale.getDefault()) == "offer") {
                    offerReceived = true
                    if (localStreamAdded) {
                        createAnswer()
                    }
                }
            }
        }
        onSessionDescriptionArrived(args)
    }

    /**
     * Reads the same three keys that the local observer writes, so both sides use the same
     * candidate format; missing keys make the JSON getters throw.
     */
    private fun onIceCandidate(args: Array<Any>) {
        fun onIceCandidateArrived(args: Array<Any>) {
            Log.i(tagFor(this), "onIceCandidate: " + args[0])
            peerConnection?.run {
                val iceCandidate =
                    (args[0] as JSONObject).getJSONObject("ice_candidate")
                this.addIceCandidate(
                    IceCandidate(
                        iceCandidate.getString("sdpMid"),
                        iceCandidate.getInt("sdpMLineIndex"),
                        iceCandidate.getString("candidate")
                    )
                )
            }
        }
        onIceCandidateArrived(args)
    }

    /**
     * The peer leaving ends the whole session; the service does not wait for another peer.
     */
    private fun onRemovePeer(args: Array<Any>) {
        fun onRemovedPeer(args: Array<Any>) {
            Log.i(tagFor(this), "onRemovePeer")
            finish()
        }
        onRemovedPeer(args)
    }

    /**
     * Same teardown as removePeer, triggered by the server instead.
     */
    private fun onKillCamera(args: Array<Any>) {
        fun onKilledCamera(args: Array<Any>) {
            Log.i(tagFor(this), "onKillCamera")
            finish()
        }
        onKilledCamera(args)
    }

    /**
     * Turns on playback of received audio. Playout starts off when the peer connection is created.
     */
    private fun onEnableTalk(args: Array<Any>) {
        Log.i(tagFor(this), "onEnableTalkToCamera")
        peerConnection?.setAudioPlayout(true)
    }

    private fun onDisableTalk(args: Array<Any>) {
        Log.i(tagFor(this), "onDisableTalkToCamera")
        peerConnection?.setAudioPlayout(false)
    }

    /**
     * Builds the single peer connection with one STUN server and one TURN server.
     */
    private fun createLocalPeerConnection() {
        Log.i(tagFor(this), "createLocalPeerConnection")
        val iceServers = ArrayList<IceServer>().apply {
            add(IceServer.builder("stun:stun.l.google.com:19302").createIceServer())
            add(
                IceServer.builder("turn:numb.viagenie.ca").setUsername("turn-user@mail.example")
                    .setPassword("<turn-password>").createIceServer()
            )
        }
        // UDP candidates only, all media bundled on one transport with RTCP muxed, gathering kept
        // running so new candidates are relayed as the network changes, and ECDSA certificates.
        val rtcConfig = RTCConfiguration(iceServers).apply {
            tcpCandidatePolicy = TcpCandidatePolicy.DISABLED
            bundlePolicy = BundlePolicy.MAXBUNDLE
            rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE
            continualGatheringPolicy = ContinualGatheringPolicy.GATHER_CONTINUALLY
            keyType = KeyType.ECDSA
        }
        peerConnection = peerConnectionFactory!!.createPeerConnection(
            rtcConfig,
            object : CustomPeerConnectionObserver("localPeerCreation") {
                // Each local candidate is relayed with the current peerId. Its keys match the ones
                // read in onIceCandidate.
                override fun onIceCandidate(iceCandidate: IceCandidate) {
                    super.onIceCandidate(iceCandidate)
                    Log.i(tagFor(this), "local onIceCandidate: " + iceCandidate.sdp)
                    socket?.run {
                        val iceCandidateJson = JSONObject().apply {
                            put("sdpMid", iceCandidate.sdpMid)
                            put("sdpMLineIndex", iceCandidate.sdpMLineIndex)
                            put("candidate", iceCandidate.sdp)
                        }
                        val iceCandidateMapJson = JSONObject().apply {
                            put("peer_id", peerId)
                            put("ice_candidate", iceCandidateJson)
                        }
                        socket!!.emit("relayICECandidate", iceCandidateMapJson)
                    }
                }

                override fun onAddStream(mediaStream: MediaStream) {
                    super.onAddStream(mediaStream)
                }
            }
        )
        // Received audio stays silent until an enableTalkToCamera event.
        peerConnection?.setAudioPlayout(false)
    }

    /**
     * Does nothing, and leaves localStreamAdded false, when no peer connection exists. It never
     * answers by itself: a pending offer still needs a call to createAnswer.
     */
    fun addLocalStream(mediaStream: MediaStream?) {
        peerConnection?.run {
            Log.i(tagFor(this@SignalingService), "localPeer.addStream")
            this.addStream(mediaStream)
            localStreamAdded = true
        }
    }

    /**
     * Asks to receive both audio and video. On success, the offer is set as the local description
     * and relayed to peerId.
     */
    fun createOffer() {
        if (!offerAllowed) return
        Log.i(tagFor(this), "createOffer")
        val sdpConstraints = MediaConstraints()
        sdpConstraints.mandatory.add(
            MediaConstraints.KeyValuePair(
                "OfferToReceiveAudio",
                "true"
            )
        )
        sdpConstraints.mandatory.add(
            MediaConstraints.KeyValuePair(
                "OfferToReceiveVideo",
                "true"
            )
        )
        peerConnection!!.createOffer(object : CustomSdpObserver("localCreateOffer") {
            override fun onCreateSuccess(sessionDescription: SessionDescription) {
                super.onCreateSuccess(sessionDescription)
                // setLocalDescription completes asynchronously; the SDP is relayed without waiting
                // for its result.
                peerConnection!!.setLocalDescription(
                    CustomSdpObserver("localSetLocalDesc"),
                    sessionDescription
                )
                Log.i(tagFor(this), "createOffer success: " + sessionDescription.description)
                socket?.run {
                    val sessionDescriptionJson = JSONObject().apply {
                        put("type", sessionDescription.type.canonicalForm())
                        put("sdp", sessionDescription.description)
                    }
                    val sessionDescriptionMapJson = JSONObject().apply {
                        put("peer_id", peerId)
                        put("session_description", sessionDescriptionJson)
                    }
                    socket!!.emit("relaySessionDescription", sessionDescriptionMapJson)
                }
            }
        }, sdpConstraints)
    }

    /**
     * Returns early until a remote offer has been applied; after that it follows the same path as
     * createOffer, producing an answer instead.
     */
    fun createAnswer() {
        if (!offerReceived) return
        Log.i(tagFor(this), "createAnswer")
        val sdpConstraints = MediaConstraints()
        sdpConstraints.mandatory.add(
            MediaConstraints.KeyValuePair(
                "OfferToReceiveAudio",
                "true"
            )
        )
        sdpConstraints.mandatory.add(
            MediaConstraints.KeyValuePair(
                "OfferToReceiveVideo",
                "true"
            )
        )
        peerConnection!!.createAnswer(object : CustomSdpObserver("localCreateAnswer") {
            override fun onCreateSuccess(sessionDescription: SessionDescription) {
                super.onCreateSuccess(sessionDescription)
                // As with the offer, the answer is relayed right away rather than after
                // setLocalDescription reports success.
                peerConnection!!.setLocalDescription(CustomSdpObserver("localSetLocal"), sessionDescription)
                Log.i(tagFor(this), "sessionDescription: " + sessionDescription.description)
                socket?.run {
                    val sessionDescriptionJson = JSONObject().apply {
                        put("type", sessionDescription.type.canonicalForm())
                        put("sdp", sessionDescription.description)
                    }
                    val mapJson = JSONObject().apply {
                        put("peer_id", peerId)
                        put("session_description", sessionDescriptionJson)
                    }
                    socket!!.emit("relaySessionDescription", mapJson)
                }
            }
        }, sdpConstraints)
    }
}
