/* Replacement for the app's socket.io signalling server (not available here), on loopback, built on
 * netty-socketio. Rooms by camera passcode: a viewer joining a camera's room makes the server send
 * each side addPeer with the other's id; relaySessionDescription and relayICECandidate reach the
 * named peer as sessionDescription and iceCandidate; a peer that leaves makes the others get
 * removePeer; killCamera, enableTalkToCamera and disableTalkToCamera go to the room's camera. */
package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SignalingServer implements AutoCloseable {
    private final SocketIOServer server;
    private final Map<String, UUID> cameras = new ConcurrentHashMap<>();

    /** Serves TLS with the PKCS12 key store on host:port. */
    public SignalingServer(String host, int port, InputStream keyStore, String password) {
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        config.setKeyStoreFormat("PKCS12");
        config.setKeyStore(keyStore);
        config.setKeyStorePassword(password);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addEventListener("join", Map.class, (client, data, ack) -> join(client, data));
        server.addEventListener("relaySessionDescription", Map.class,
                (client, data, ack) -> relay(client, data, "session_description", "sessionDescription"));
        server.addEventListener("relayICECandidate", Map.class,
                (client, data, ack) -> relay(client, data, "ice_candidate", "iceCandidate"));
        for (String event : new String[] {"killCamera", "enableTalkToCamera", "disableTalkToCamera"}) {
            server.addEventListener(event, Map.class, (client, data, ack) -> toCamera(data, event));
        }
        server.addDisconnectListener(this::leave);
        server.start();
    }

    private void join(SocketIOClient client, Map<?, ?> data) {
        String passcode = String.valueOf(data.get("cctvPasscode"));
        client.set("passcode", passcode);
        if ("camera".equals(data.get("fromWhere"))) {
            cameras.put(passcode, client.getSessionId());
        } else {
            SocketIOClient camera = cameraOf(passcode);
            if (camera != null) {
                camera.sendEvent("addPeer", peer(client, true));
                client.sendEvent("addPeer", peer(camera, false));
            }
        }
        client.joinRoom(passcode);
    }

    private void relay(SocketIOClient from, Map<?, ?> data, String key, String event) {
        SocketIOClient to = server.getClient(UUID.fromString(String.valueOf(data.get("peer_id"))));
        if (to != null) {
            Map<String, Object> message = new HashMap<>();
            message.put("peer_id", from.getSessionId().toString());
            message.put(key, data.get(key));
            to.sendEvent(event, message);
        }
    }

    private void toCamera(Map<?, ?> data, String event) {
        SocketIOClient camera = cameraOf(String.valueOf(data.get("cctvPasscode")));
        if (camera != null) {
            camera.sendEvent(event, new HashMap<String, Object>());
        }
    }

    private void leave(SocketIOClient client) {
        String passcode = client.get("passcode");
        if (passcode == null) {
            return;
        }
        cameras.remove(passcode, client.getSessionId());
        for (SocketIOClient other : server.getRoomOperations(passcode).getClients()) {
            if (!other.getSessionId().equals(client.getSessionId())) {
                other.sendEvent("removePeer", peer(client, false));
            }
        }
    }

    /** Whether a camera has joined the room of this passcode. */
    public boolean hasCamera(String passcode) {
        return cameraOf(passcode) != null;
    }

    private SocketIOClient cameraOf(String passcode) {
        UUID id = cameras.get(passcode);
        return id == null ? null : server.getClient(id);
    }

    private static Map<String, Object> peer(SocketIOClient client, boolean shouldCreateOffer) {
        Map<String, Object> message = new HashMap<>();
        message.put("peer_id", client.getSessionId().toString());
        message.put("should_create_offer", shouldCreateOffer);
        return message;
    }

    @Override
    public void close() {
        server.stop();
    }
}
