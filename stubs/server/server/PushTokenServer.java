/* Replacement for the app's push-token server (not available here), on loopback: POST /pushTokens
 * with a JSON body holding cctvPasscode and pushToken stores the token for that passcode and
 * answers 200; a body without both answers 400. */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

public final class PushTokenServer implements AutoCloseable {
    private final HttpsServer server;
    /** Push token by camera passcode. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    public PushTokenServer(String host, int port, SSLContext tls) throws IOException {
        server = HttpsServer.create(new InetSocketAddress(host, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/pushTokens", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 405;
        if ("POST".equals(exchange.getRequestMethod())) {
            JsonNode body = new ObjectMapper().readTree(exchange.getRequestBody());
            status = 400;
            if (body != null && body.hasNonNull("cctvPasscode") && body.hasNonNull("pushToken")) {
                tokens.put(body.get("cctvPasscode").asText(), body.get("pushToken").asText());
                status = 200;
            }
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
