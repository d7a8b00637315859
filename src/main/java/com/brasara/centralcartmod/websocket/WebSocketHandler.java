/*
 * Keeps one WebSocket to the store and reacts to its messages. connect opens it asynchronously
 * with the API token and stores the socket only once the handshake succeeds. From then on, every
 * text message makes onText fetch the whole queue from CentralCartAPI and hand it to
 * CommandExecutor, whatever the message says. disconnect and isConnected both work from a local
 * copy of the volatile field, so a concurrent change cannot swap the socket between their check
 * and their use.
 */
package com.brasara.centralcartmod.websocket;

import com.brasara.centralcartmod.CentralCartMod;
import com.brasara.centralcartmod.api.CentralCartAPI;
import com.brasara.centralcartmod.config.CentralCartConfig;
import com.brasara.centralcartmod.delivery.CommandExecutor;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.time.Duration;
import java.util.concurrent.CompletionStage;

/**
 * Conexão WebSocket com a loja. Each text message means commands are waiting, so the queue is
 * fetched and run at once, without waiting for the next poll.
 */
public class WebSocketHandler implements WebSocket.Listener {

    /**
     * A system property can replace the endpoint; the tests point it at a local port.
     */
    private static final String WS_ENDPOINT = System.getProperty("centralcart.ws", "wss://api.centralcart.com.br/v1/app/ws");
    private static WebSocketHandler instance;
    /**
     * One client serves every connect, including the reconnect after a reload.
     */
    private final HttpClient httpClient = HttpClient.newHttpClient();
    /**
     * Null until a connection succeeds and again after disconnect; a failed connect leaves the
     * field as it was.
     */
    private volatile WebSocket webSocket;

    private WebSocketHandler() {
    }

    public static WebSocketHandler getInstance() {
        if (instance == null) {
            instance = new WebSocketHandler();
        }
        return instance;
    }

    /**
     * Sends CentralCartAPI's Authorization header. A failed connection is only logged.
     */
    public void connect() {
        httpClient.newWebSocketBuilder()
                .header("Authorization", CentralCartAPI.getInstance().getToken())
                .connectTimeout(Duration.ofSeconds(CentralCartConfig.API_TIMEOUT.get()))
                .buildAsync(URI.create(WS_ENDPOINT), this)
                .whenComplete((socket, error) -> {
                    if (error != null) {
                        CentralCartMod.LOGGER.error("[WebSocket] Connection failed: {}", error.getMessage());
                    } else {
                        webSocket = socket;
                        CentralCartMod.LOGGER.info("[WebSocket] Connected");
                    }
                });
    }

    public void disconnect() {
        // The field is copied and cleared before closing, so isConnected reports false at once and
        // a second call does nothing.
        WebSocket socket = webSocket;
        webSocket = null;
        if (socket != null) {
            socket.sendClose(WebSocket.NORMAL_CLOSURE, "");
            CentralCartMod.LOGGER.info("[WebSocket] Disconnected");
        }
    }

    public boolean isConnected() {
        WebSocket socket = webSocket;
        // A socket whose input or output side has closed counts as disconnected even while the
        // field still holds it.
        return socket != null && !socket.isInputClosed() && !socket.isOutputClosed();
    }

    @Override
    public CompletionStage<?> onText(WebSocket socket, CharSequence data, boolean last) {
        if (CentralCartConfig.VERBOSE_LOGGING.get()) {
            CentralCartMod.LOGGER.info("[WebSocket] Message: {}", data);
        }
        // The message content is only logged; it triggers a full fetch, and processCommands runs
        // on the thread that completes the request.
        CentralCartAPI.getInstance().getQueuedCommands().thenAccept(CommandExecutor.getInstance()::processCommands);
        // Asks for the next message; without this request the listener receives nothing further.
        socket.request(1);
        // Returning null signals that the message was handled at once; nothing keeps a reference
        // to data after this call.
        return null;
    }

    @Override
    public void onError(WebSocket socket, Throwable error) {
        CentralCartMod.LOGGER.error("[WebSocket] Error: {}", error.getMessage());
    }
}
