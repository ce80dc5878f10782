/*
 * Runs the camera side of a call under Robolectric against a local signalling server, with a
 * socket.io client acting as the viewer. The test emits viewer events and records every addPeer,
 * sessionDescription and iceCandidate the camera sends back into received. startCamera brings up
 * the app, the server and SignalingService and waits until the camera is in its passcode's room.
 * joinAsViewer follows it and reads the same passcode. Teardown disconnects the viewer, closes the
 * server and resets the settings store, so tests share no saved state.
 */
package com.priretia.babymonitor

import android.content.ComponentName
import android.content.Intent
import android.app.Notification
import com.priretia.babymonitor.service.SignalingService
import com.priretia.babymonitor.ui.cctvcamera.CctvCameraRtcActivity
import io.socket.client.IO
import io.socket.client.Socket
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription
import server.SignalingServer

/** The camera's signalling service and call screen, with a test client as the viewer. */
@RunWith(RobolectricTestRunner::class)
class CallTest {
    private lateinit var server: SignalingServer
    private val viewer: Socket = IO.socket("https://signal.example:8899")
    /**
     * Socket callbacks add entries on the socket's thread while the test thread filters the list,
     * so it has to be a concurrent list.
     */
    private val received = CopyOnWriteArrayList<Pair<String, JSONObject>>()

    @After
    fun tearDown() {
        viewer.disconnect()
        server.close()
        resetSettingsStore()
    }

    /**
     * The list keeps growing as events arrive, so callers re-read it inside waitFor.
     */
    private fun received(event: String) = received.filter { it.first == event }.map { it.second }

    /** Starts the camera's service and waits until it has joined its room. */
    private fun startCamera(): SignalingService {
        startApp()
        server = startSignalingServer()
        val service = Robolectric.buildService(SignalingService::class.java).create().startCommand(0, 1).get()
        val passcode = runBlocking { settings.cameraFlow.first().cctvPasscode }
        waitFor { server.hasCamera(passcode) }
        return service
    }

    private fun joinAsViewer() {
        for (event in listOf("addPeer", "sessionDescription", "iceCandidate")) {
            // Handlers are registered before connect so no event sent right after the join is
            // missed.
            viewer.on(event) { args -> received += event to (args[0] as JSONObject) }
        }
        viewer.connect()
        val passcode = runBlocking { settings.cameraFlow.first().cctvPasscode }
        // The join reaches the camera's room; in response the camera opens the call screen and
        // sends addPeer to this client.
        viewer.emit("join", JSONObject().put("fromWhere", "viewer").put("cctvPasscode", passcode))
    }

    private fun relay(event: String, key: String, value: JSONObject, to: String) {
        viewer.emit(event, JSONObject().put("peer_id", to).put(key, value))
    }

    @Test
    fun viewerJoiningOpensCallScreenWhichOffersAndRelaysBothWays() {
        val service = startCamera()
        val notification = shadowOf(service).lastForegroundNotification
        // The foreground notification already shows the camera as in use before any viewer joins.
        assertEquals(app.getString(R.string.cctv_in_use), notification.extras.getString(Notification.EXTRA_TITLE))

        joinAsViewer()
        var callIntent: Intent? = null
        // Polls the started-activity queue until the call screen's intent appears and keeps it,
        // because the activity is built from that intent below.
        waitFor { shadowOf(app).nextStartedActivity?.also { callIntent = it }?.component?.className == CctvCameraRtcActivity::class.java.name }
        waitFor { received("addPeer").isNotEmpty() }
        val cameraId = received("addPeer").single().getString("peer_id")

        // Routes the call screen's bindService to this same service instance, so both work on one
        // peer connection.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, SignalingService::class.java), service.onBind(Intent(app, SignalingService::class.java)))
        val call = Robolectric.buildActivity(CctvCameraRtcActivity::class.java, callIntent).setup().get()

        // The offer carries the local stream (audio only: the host has no camera).
        waitFor { received("sessionDescription").isNotEmpty() }
        val offer = received("sessionDescription").single()
        assertEquals(cameraId, offer.getString("peer_id"))
        assertEquals("offer", offer.getJSONObject("session_description").getString("type"))
        assertTrue(offer.getJSONObject("session_description").getString("sdp").contains("m=audio"))
        // The local candidate gathered for it is relayed too.
        waitFor { received("iceCandidate").isNotEmpty() }
        val local = received("iceCandidate").single().getJSONObject("ice_candidate")
        assertTrue(local.has("sdpMid") && local.has("sdpMLineIndex") && local.getString("candidate").startsWith("candidate:"))

        val peerConnection = service.field<PeerConnection>("peerConnection")
        // The type is sent in upper case, and the assertion below shows the service still ends up
        // with ANSWER.
        relay("relaySessionDescription", "session_description", JSONObject().put("type", "ANSWER").put("sdp", "v=0"), cameraId)
        relay("relayICECandidate", "ice_candidate", JSONObject().put("sdpMid", "0").put("sdpMLineIndex", 0).put("candidate", "candidate:2 1 udp 1 127.0.0.1 9 typ host"), cameraId)
        waitFor { peerConnection.remoteCandidates.size == 1 }
        assertEquals(SessionDescription.Type.ANSWER, peerConnection.remoteDescription.type)

        // Talk to the camera switches the remote audio on and off.
        val passcode = runBlocking { settings.cameraFlow.first().cctvPasscode }
        // Remote audio playout starts off; only enableTalkToCamera from the viewer turns it on.
        assertFalse(peerConnection.isAudioPlayout)
        viewer.emit("enableTalkToCamera", JSONObject().put("cctvPasscode", passcode))
        waitFor { peerConnection.isAudioPlayout }
        viewer.emit("disableTalkToCamera", JSONObject().put("cctvPasscode", passcode))
        waitFor { !peerConnection.isAudioPlayout }

        // The viewer leaves: removePeer ends the call and the service.
        viewer.disconnect()
        waitFor { call.isFinishing }
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun anOfferThatArrivesBeforeTheLocalStreamIsAnsweredOnceTheStreamIsAdded() {
        val service = startCamera()
        joinAsViewer()
        waitFor { received("addPeer").isNotEmpty() }
        val cameraId = received("addPeer").single().getString("peer_id")
        // The offer arrives while the service has no local stream, so the remote description gets
        // set but no answer may go out yet.
        relay("relaySessionDescription", "session_description", JSONObject().put("type", "offer").put("sdp", "v=0"), cameraId)
        val peerConnection = service.field<PeerConnection>("peerConnection")
        waitFor { peerConnection.remoteDescription != null }
        // A fixed wait gives an answer sent too early time to arrive before the emptiness check.
        Thread.sleep(300)
        assertTrue(received("sessionDescription").isEmpty())

        service.addLocalStream(service.getPeerConnectionFactory()!!.createLocalMediaStream("102"))
        service.createAnswer()
        waitFor { received("sessionDescription").isNotEmpty() }
        assertEquals("answer", received("sessionDescription").single().getJSONObject("session_description").getString("type"))
    }

    @Test
    fun closingTheCallScreenBeforeTheServiceConnectsUnbindsIt() {
        startCamera()
        // Destroyed right after create, before any service connection is delivered; afterwards no
        // bound connection may remain.
        Robolectric.buildActivity(CctvCameraRtcActivity::class.java).create().destroy()
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
    }

    @Test
    fun killCameraEndsTheService() {
        val service = startCamera()
        joinAsViewer()
        waitFor { received("addPeer").isNotEmpty() }
        viewer.emit("killCamera", JSONObject().put("cctvPasscode", runBlocking { settings.cameraFlow.first().cctvPasscode }))
        waitFor { shadowOf(service).isStoppedBySelf }
    }

    @Test
    fun withNoPeerWithinTenSecondsTheServiceStops() {
        server = startSignalingServer()
        startApp()
        val service = Robolectric.buildService(SignalingService::class.java).create().startCommand(0, 1).get()
        val passcode = runBlocking { settings.cameraFlow.first().cctvPasscode }
        waitFor { server.hasCamera(passcode) }
        // Advancing the main looper by 9 s must leave the service running. One more second reaches
        // 10 s and the service stops itself, so its timer runs on the main looper from the start.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS)
        assertFalse(shadowOf(service).isStoppedBySelf)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
