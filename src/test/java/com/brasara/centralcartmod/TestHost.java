/*
 * Shared helpers for the integration tests. start resets the config directory, writes the config
 * and optional history, starts the store on free ports, points the mod at it through system
 * properties and boots the host with the mod. All output is teed into one buffer that log, await
 * and awaitLog search, while console and run hand work to the server thread and wait for it.
 * Static fields hold the current store and server, so each test class calls start once and the
 * latest call wins.
 */
package com.brasara.centralcartmod;

import static org.junit.jupiter.api.Assertions.assertTrue;

import centralcart.store.StoreServer;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;

/**
 * Starts the store stand-in with stubs/store-sample.json (key "test-key") on free loopback ports
 * and the host stand-in with the mod, as the README's two commands do, one run per test class.
 */
final class TestHost {
    /**
     * Never cleared, so it keeps all output of the JVM run and log checks see every earlier line
     * too.
     */
    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();
    static StoreServer store;
    static MinecraftServer server;

    /** Writes config/centralcartmod-common.toml with this api.key and the other lines, and the history file if given. */
    static void start(String key, String config, String history) throws Exception {
        // Output keeps reaching the console while it is also captured.
        System.setOut(tee(System.out));
        System.setErr(tee(System.err));
        Path dir = Path.of("config");
        if (Files.exists(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                // Reverse order deletes files before the directories that contain them.
                files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            }
        }
        Files.createDirectories(dir);
        // The api section comes first with the key, and the given text follows it, so that text
        // must bring its own section headers such as [delivery] or [debug].
        Files.writeString(dir.resolve("centralcartmod-common.toml"), "[api]\nkey = \"" + key + "\"\n" + config);
        if (history != null) {
            Files.writeString(dir.resolve("centralcart_history.json"), history);
        }
        // Port 0 lets the system pick free ports, read back through httpPort and webSocketPort;
        // the store accepts only test-key, as WrongKeyTest relies on.
        store = new StoreServer(0, 0, "test-key", Path.of("../../stubs/store-sample.json"));
        System.setProperty("centralcart.api", "http://127.0.0.1:" + store.httpPort() + "/v1/app/");
        // WS_ENDPOINT is a static constant read once when WebSocketHandler loads, so this property
        // has to be set before the server starts the mod.
        System.setProperty("centralcart.ws", "ws://127.0.0.1:" + store.webSocketPort() + "/v1/app/ws");
        server = MinecraftServer.start(CentralCartMod.class.getName());
    }

    private static PrintStream tee(PrintStream original) {
        return new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                // Every byte goes both to the wrapped stream and to the buffer; autoflush is on so
                // that lines show up promptly.
                original.write(b);
                OUTPUT.write(b);
            }
        }, true, StandardCharsets.UTF_8);
    }

    /** What the server, the mod and the store printed so far. */
    static String log() {
        return OUTPUT.toString(StandardCharsets.UTF_8);
    }

    /** A console line (login, logout, stop or a command), run on the server thread. */
    static void console(String line) throws Exception {
        CompletableFuture<Void> done = new CompletableFuture<>();
        server.execute(() -> {
            // done completes only after the line has been handled on the server thread, so the
            // caller sees its effects.
            server.console(line);
            done.complete(null);
        });
        // Fails the test with a timeout if the server thread stays busy for more than 10 seconds.
        done.get(10, TimeUnit.SECONDS);
    }

    /** Runs a command on the server thread for a source of that permission level; its replies, later ones included. */
    static List<String> run(int level, String command) throws Exception {
        List<String> replies = new CopyOnWriteArrayList<>();
        CompletableFuture<Void> done = new CompletableFuture<>();
        server.execute(() -> {
            // replies::add collects each message the source receives, including ones sent after
            // this returns, which is why the list is copy-on-write.
            server.getCommands().performPrefixedCommand(new CommandSourceStack(server, level, replies::add), command);
            done.complete(null);
        });
        done.get(10, TimeUnit.SECONDS);
        return replies;
    }

    static JsonObject purchase(String player, String command, boolean offlineExecute) {
        JsonObject purchase = new JsonObject();
        // No id is set here; queue adds one when it puts the command straight on the store's list.
        purchase.addProperty("serverId", 1);
        purchase.addProperty("userId", player);
        purchase.addProperty("command", command);
        purchase.addProperty("offlineExecute", offlineExecute);
        return purchase;
    }

    /** Puts a command with this id on the store's list without telling the WebSocket clients. */
    static void queue(long id, String player, String command, boolean offlineExecute) {
        JsonObject queued = purchase(player, command, offlineExecute);
        queued.addProperty("id", id);
        store.pending().add(queued);
    }

    static void await(BooleanSupplier condition, String what) throws InterruptedException {
        // 200 checks 50 ms apart give the 10-second limit named in the failure message.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // The condition is checked once more after the loop, so a success after the last sleep
        // still passes.
        assertTrue(condition.getAsBoolean(), "waited 10 s for: " + what);
    }

    static void awaitLog(String text) throws InterruptedException {
        await(() -> log().contains(text), text);
    }
}
