package centralcart.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the CentralCart store's server, on 127.0.0.1, so that the mod can be run and tested
 * on this machine. HTTP under /v1/app/ (the application, the pending commands, a player's queue,
 * PATCH command/ID to mark one done, POST queued_commands for a new purchase) and a WebSocket that
 * tells its clients of each new purchase. Every request needs "Authorization: Bearer KEY".
 * Usage: StoreServer HTTP_PORT WS_PORT KEY DATA.json
 */
public class StoreServer {
    private final String authorization;
    private final JsonObject application;
    private final List<JsonObject> pending = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(1);
    private final HttpServer http;
    private final WebSocketServer webSocket;

    public static void main(String[] args) throws Exception {
        StoreServer store = new StoreServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2], Path.of(args[3]));
        System.out.println("[Store] HTTP on port " + store.httpPort() + ", WebSocket on port " + store.webSocketPort());
    }

    public StoreServer(int httpPort, int webSocketPort, String key, Path data) throws Exception {
        authorization = "Bearer " + key;
        JsonObject json = JsonParser.parseString(Files.readString(data)).getAsJsonObject();
        application = json.getAsJsonObject("application");
        for (JsonElement command : json.getAsJsonArray("commands")) {
            pending.add(command.getAsJsonObject());
            nextId.set(Math.max(nextId.get(), command.getAsJsonObject().get("id").getAsLong() + 1));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/v1/app/", this::handle);
        http.start();
        CountDownLatch started = new CountDownLatch(1);
        webSocket = new WebSocketServer(new InetSocketAddress("127.0.0.1", webSocketPort)) {
            @Override
            public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
                    ClientHandshake request) throws InvalidDataException {
                if (!authorization.equals(request.getFieldValue("Authorization"))) {
                    System.out.println("[Store] WebSocket refused: wrong key");
                    throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "Unauthenticated");
                }
                return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
            }

            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                System.out.println("[Store] WebSocket client connected");
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                System.out.println("[Store] WebSocket client disconnected");
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
            }

            @Override
            public void onError(WebSocket conn, Exception e) {
                System.out.println("[Store] WebSocket error: " + e);
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        webSocket.setReuseAddr(true);
        webSocket.start();
        started.await();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int webSocketPort() {
        return webSocket.getPort();
    }

    /** The commands not yet reported done. */
    public List<JsonObject> pending() {
        return pending;
    }

    /** A new purchase: the command gets the next id, joins the pending list, and the clients are told. */
    public JsonObject add(JsonObject command) {
        command.addProperty("id", nextId.getAndIncrement());
        pending.add(command);
        webSocket.broadcast(command.toString());
        return command;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring("/v1/app/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("[Store] " + method + " /v1/app/" + path + (body.isEmpty() ? "" : " " + body));
        if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            send(exchange, 401, "{\"message\":\"Unauthenticated.\"}");
        } else if (method.equals("GET") && path.isEmpty()) {
            send(exchange, 200, application.toString());
        } else if (method.equals("GET") && (path.equals("queued_commands") || path.startsWith("user_queue/"))) {
            JsonArray commands = new JsonArray();
            String user = path.startsWith("user_queue/") ? path.substring("user_queue/".length()) : null;
            pending.stream().filter(c -> user == null || user.equals(c.get("userId").getAsString())).forEach(commands::add);
            send(exchange, 200, commands.toString());
        } else if (method.equals("PATCH") && path.startsWith("command/")) {
            String id = path.substring("command/".length());
            boolean done = pending.removeIf(c -> c.get("id").getAsString().equals(id));
            send(exchange, done ? 200 : 404, done ? body : "{\"message\":\"Not found.\"}");
        } else if (method.equals("POST") && path.equals("queued_commands")) {
            send(exchange, 201, add(JsonParser.parseString(body).getAsJsonObject()).toString());
        } else {
            send(exchange, 404, "{\"message\":\"Not found.\"}");
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
