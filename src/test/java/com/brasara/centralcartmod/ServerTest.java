/*
 * Runs one host for the whole class with ftbranks marked as present, a 60-second interval so that
 * no poll interferes, a one-second delivery delay, verbose logging, and a history file that
 * already holds one entry for Old. Tests drive the server through console lines and through
 * commands run at chosen permission levels, and read the results from replies, the log, the
 * store's pending list and DeliveryHistory. Only the last test has a fixed place, because it stops
 * the server; the others each use their own players.
 */
package com.brasara.centralcartmod;

import static com.brasara.centralcartmod.TestHost.await;
import static com.brasara.centralcartmod.TestHost.awaitLog;
import static com.brasara.centralcartmod.TestHost.console;
import static com.brasara.centralcartmod.TestHost.log;
import static com.brasara.centralcartmod.TestHost.purchase;
import static com.brasara.centralcartmod.TestHost.queue;
import static com.brasara.centralcartmod.TestHost.run;
import static com.brasara.centralcartmod.TestHost.store;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brasara.centralcartmod.integrations.CommandInterceptor;
import com.brasara.centralcartmod.storage.DeliveryHistory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.MethodOrderer;

/** Start, /centralcart, login, push and the history, with no poll during the run (interval 60 s). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerTest {

    @BeforeAll
    static void start() throws Exception {
        // Set before start so that the ranks hook is available and the chunks hook is not.
        System.setProperty("stub.mods", "ftbranks");
        TestHost.start("test-key", "[delivery]\ncheck_interval = 60\ndelivery_delay = 1\n[debug]\nverbose_logging = true\n",
                "{\"Old\": [{\"commandId\": 7, \"command\": \"say welcome back\", \"playerName\": \"Old\"}]}");
        // Waiting for the socket means every test starts with push delivery ready.
        awaitLog("[WebSocket] Connected");
    }

    @Test
    void startReadsConfigMakesStorageAndInitializesHooks() {
        assertTrue(Files.isDirectory(Path.of("config/centralcart_data")));
        assertTrue(log().contains("FTB Ranks detectado!"));
        assertFalse(log().contains("FTB Chunks detectado!"));
        assertTrue(log().contains("Connected to the application: Sample Store"));
    }

    @Test
    void helpTokenAndStats() throws Exception {
        assertTrue(run(2, "centralcart").contains("\u00a7e/centralcart history <player> \u00a7f- View history"));
        // A quoted argument keeps its space, and the reply echoes it as the api.key value.
        assertTrue(run(4, "centralcart token \"a b\"").contains("\u00a7e[CentralCart] \u00a7fapi.key = \"a b\""));
        // The leading slash is accepted too, since performPrefixedCommand strips it.
        List<String> stats = run(4, "/centralcart stats");
        assertTrue(stats.containsAll(List.of("\u00a7fMode: \u00a7ePRODUTION", "\u00a7fInterval:  \u00a7e60s",
                "\u00a7fWebSocket: \u00a7e\u2713 CONECTED")), stats.toString());
    }

    @Test
    void sourceBelowLevelTwoIsRefused() throws Exception {
        // Below level 2 the command tree hides /centralcart, so the dispatcher reports it as
        // unknown rather than as denied.
        assertEquals(List.of("Unknown or incomplete command: centralcart stats"), run(1, "centralcart stats"));
    }

    @Test
    void checkAndHistoryNeedAnOnlinePlayer() throws Exception {
        // Both subcommands resolve an online player, so a name that never logged in fails.
        assertEquals(List.of("\u00a7c[CentralCart] Error:  No player was found"), run(4, "centralcart check Nobody"));
        assertEquals(List.of("\u00a7c[CentralCart] Error: No player was found"), run(4, "centralcart history Nobody"));
        console("login Ann");
        assertTrue(run(4, "centralcart history Ann").contains("\u00a77No command executed for Ann"));
        console("logout Ann");
        // Ann is logged out again so that later tests run without her online.
        awaitLog("Player Ann disconnected");
    }

    @Test
    void loginDeliversThePlayersQueueAfterTheDelay() throws Exception {
        // With no poll and no push, the login is the only thing that can deliver this command.
        queue(500, "Fay", "give {player} minecraft:apple 1", false);
        console("login Fay");
        awaitLog("[Server] /give Fay minecraft:apple 1");
        await(() -> store.pending().stream().noneMatch(c -> c.get("id").getAsLong() == 500), "reported done");
    }

    @Test
    void checkRunsThePlayersQueue() throws Exception {
        console("login Eve");
        // Waiting for the login check to finish first ensures command 501 is found by the check
        // command, not by the login.
        awaitLog("No pending commands for Eve");
        queue(501, "Eve", "say hello {player}", false);
        List<String> replies = run(4, "centralcart check Eve");
        awaitLog("[Server] /say hello Eve");
        // The reply comes before the delivery runs; the list keeps collecting replies sent later.
        assertTrue(replies.contains("\u00a7a[CentralCart] \u00a7fFound \u00a7e1 \u00a7fcommand(s). Processing..."));
    }

    @Test
    void pushDeliversAtOnceAndReloadReconnects() throws Exception {
        console("login Gil");
        awaitLog("No pending commands for Gil");
        // Unlike queue, store.add notifies the WebSocket clients, so this command arrives by push.
        store.add(purchase("Gil", "xp add {player} 10", false));
        awaitLog("[Server] /xp add Gil 10");
        List<String> replies = run(4, "centralcart reload");
        await(() -> replies.contains("\u00a7a[CentralCart] \u00a7fSuccessfully recharged!"), "reload");
        // Three pieces mean two connection lines: the one from start and the one after reload.
        await(() -> log().split("\\[WebSocket] Connected", -1).length == 3, "second connection");
        // A push after the reload shows that the new socket receives messages.
        store.add(purchase("Gil", "xp add {player} 20", false));
        awaitLog("[Server] /xp add Gil 20");
    }

    @Test
    void historyListsTheNewestTenFirst() throws Exception {
        console("login Cara");
        // Each delivery is awaited before the next purchase, so the history order runs n1 to n12.
        for (int i = 1; i <= 12; i++) {
            store.add(purchase("Cara", "say n" + i, false));
            int size = i;
            await(() -> DeliveryHistory.getInstance().getPlayerHistory("Cara").size() == size, "delivery " + i);
        }
        List<String> lines = run(4, "centralcart history Cara");
        assertTrue(lines.contains("\u00a7fLast \u00a7e10 \u00a7fcommands:"));
        // The first reply lines are headers: index 3 is entry 1, the newest (n12), and index 12 is
        // entry 10 (n3), so n2 and n1 are left out.
        assertEquals("\u00a7e1.  \u00a7fsay n12", lines.get(3));
        assertEquals("\u00a7e10.  \u00a7fsay n3", lines.get(12));
        assertFalse(lines.toString().contains("n2,"));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void historyIsReadAtStartAndSavedOnStop() throws Exception {
        console("login Old");
        assertTrue(run(4, "centralcart history Old").contains("\u00a7e1.  \u00a7fsay welcome back"));
        store.add(purchase("Old", "say bye", false));
        await(() -> DeliveryHistory.getInstance().getPlayerHistory("Old").size() == 2, "delivery");
        // Deleting the file first means that finding it after stop can only come from the save on
        // stop.
        Files.delete(Path.of("config/centralcart_history.json"));
        // The file is read right after this returns, so the save has to finish within this console
        // call.
        console("stop");
        String saved = Files.readString(Path.of("config/centralcart_history.json"));
        assertTrue(saved.contains("say welcome back") && saved.contains("say bye"), saved);
    }

    @Test
    void interceptorReplacesThePlayerAndBlocksUnsafeCommands() {
        assertEquals("give Ann x; tell Ann hi", CommandInterceptor.processCommand("give {player} x; tell {player} hi",
                new ServerPlayer("Ann")));
        // Blank strings, a leading slash and upper case are all caught.
        for (String unsafe : List.of("", "  ", "stop", "/op Ann", "DEOP Ann")) {
            assertFalse(CommandInterceptor.isCommandSafe(unsafe), unsafe);
        }
        // A blocked word later in the line, a longer word that starts with op, and a slashed
        // allowed command all pass.
        for (String safe : List.of("say stop", "opx", "/give Ann minecraft:diamond 1")) {
            assertTrue(CommandInterceptor.isCommandSafe(safe), safe);
        }
    }
}
