/*
 * All tests share one host, started with a one-second poll, a 30-second delivery delay and logging
 * of API requests and responses, plus a listener that records every OrderActivateEvent. The tests
 * cover the regular poll against the sample queue, the blocklist, and two guards in
 * CommandExecutor: identical command text twice in one batch runs once, and a command whose report
 * is still on the way is not run again. Because the poll keeps running, each test waits on the log
 * or the store's pending list instead of sleeping for a fixed time.
 */
package com.brasara.centralcartmod;

import static com.brasara.centralcartmod.TestHost.await;
import static com.brasara.centralcartmod.TestHost.awaitLog;
import static com.brasara.centralcartmod.TestHost.console;
import static com.brasara.centralcartmod.TestHost.log;
import static com.brasara.centralcartmod.TestHost.queue;
import static com.brasara.centralcartmod.TestHost.server;
import static com.brasara.centralcartmod.TestHost.store;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brasara.centralcartmod.api.models.QueuedCommand;
import com.brasara.centralcartmod.delivery.CommandExecutor;
import com.brasara.centralcartmod.events.OrderActivateEvent;
import com.brasara.centralcartmod.storage.DeliveryHistory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The queue polled every second, and the rules each delivery goes through. */
class DeliveryTest {
    /**
     * Copy-on-write because events are added on the server side while the test thread reads the
     * list.
     */
    private static final List<OrderActivateEvent> EVENTS = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        // Registered before the host starts so that events from the very first poll are captured.
        NeoForge.EVENT_BUS.addListener(OrderActivateEvent.class, EVENTS::add);
        TestHost.start("test-key", "[delivery]\ncheck_interval = 1\ndelivery_delay = 30\n"
                + "[debug]\nlog_api_requests = true\nlog_api_responses = true\n", null);
    }

    @Test
    void pollRunsCommandsForOnlineOrOfflineFlaggedPlayersOnly() throws Exception {
        // Steve is not logged in, yet his offline-flagged purchase runs on the first poll; the
        // other sample entry has no flag and must stay pending.
        awaitLog("[Server] /say Thank you for your purchase, Steve!");
        await(() -> store.pending().size() == 1, "the offline-flagged command reported done");
        assertEquals("give {player} minecraft:diamond 64", store.pending().get(0).get("command").getAsString());
        // Read from disk, so this shows deliveries are written to the history file while the
        // server runs, not only on stop.
        await(() -> savedHistory().contains("Thank you for your purchase, Steve!"), "history file");
        assertTrue(EVENTS.stream().anyMatch(event -> event.getUserId().equals("Steve")
                && event.getOrder().getExternalId().equals("ORDER-101")));
        assertTrue(log().contains("[API] GET: http://127.0.0.1:" + store.httpPort() + "/v1/app/queued_commands"));
        assertTrue(log().contains("[API] Response (200): [{\"id\":1,"));

        // Once Steve is online, the remaining command can run, after which the store's list is
        // empty.
        console("login Steve");
        awaitLog("[Server] /give Steve minecraft:diamond 64");
        await(() -> store.pending().isEmpty(), "queue emptied");
    }

    private static String savedHistory() {
        try {
            // Any read failure, a missing file included, counts as empty so that await keeps
            // checking.
            return Files.readString(Path.of("config/centralcart_history.json"));
        } catch (IOException e) {
            return "";
        }
    }

    @Test
    void unsafeCommandIsBlocked() throws Exception {
        // offlineExecute is true, so Bob being offline cannot hold the command back; only the
        // blocklist can stop it.
        queue(600, "Bob", "op Bob", true);
        awaitLog("Command blocked for security reasons: op Bob");
        assertFalse(log().contains("[Server] /op Bob"));
        // A blocked command leaves no history entry for its player.
        assertTrue(DeliveryHistory.getInstance().getPlayerHistory("Bob").isEmpty());
    }

    @Test
    void sameCommandTextIsNotRunTwiceAtOnce() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        // Blocking the server thread holds both submissions back, so the second one meets the
        // first while it is still in progress.
        server.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        CommandExecutor.getInstance().processCommands(new QueuedCommand[] {
                new QueuedCommand(700, 1, "Dan", "say twice", true, null),
                new QueuedCommand(701, 1, "Dan", "say twice", true, null)});
        hold.countDown();
        awaitLog("Command already being processed: say twice");
        awaitLog("[Server] /say twice");
        // Splitting with limit -1 yields one more piece than there are matches, so exactly one run
        // gives length 2 and the assertion compares 1.
        assertEquals(1, log().split("\\[Server] /say twice", -1).length - 1);
    }

    @Test
    void commandIsNotRunAgainBeforeItsReportReturnsAndAFailedReportLeavesNoHistory() throws Exception {
        // Id 9999 is unknown to the store, so its report comes back with 404.
        QueuedCommand[] queue = {new QueuedCommand(9999, 1, "Zed", "say unknown", true, null)};
        CommandExecutor.getInstance().processCommands(queue);
        // The same queue again, right after the command ran and while its report is on the way.
        server.execute(() -> CommandExecutor.getInstance().processCommands(queue));
        awaitLog("[API] Error updating command. 9999: 404");
        assertEquals(1, log().split("\\[Server] /say unknown", -1).length - 1);
        assertTrue(DeliveryHistory.getInstance().getPlayerHistory("Zed").isEmpty());
    }
}
