/*
 * Starts a fresh host with a key the store refuses and a one-second interval, then checks that
 * setup stops before the WebSocket connects and that nothing from the sample queue is run.
 */
package com.brasara.centralcartmod;

import static com.brasara.centralcartmod.TestHost.awaitLog;
import static com.brasara.centralcartmod.TestHost.log;
import static com.brasara.centralcartmod.TestHost.run;
import static com.brasara.centralcartmod.TestHost.store;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** A key that the store refuses. */
class WrongKeyTest {

    @Test
    void refusedKeyDeliversNothingAndLeavesTheWebSocketDisconnected() throws Exception {
        TestHost.start("wrong-key", "[delivery]\ncheck_interval = 1\n", null);
        awaitLog("Could not validate the application. Check api.key");
        awaitLog("[API] Authentication error! Please check your API key.");
        // Long enough for at least one poll at the one-second interval, so a delivery would have
        // shown up; both sample commands must still be pending.
        Thread.sleep(1500);
        assertEquals(2, store.pending().size());
        assertFalse(log().contains("[Server] /"));
        assertTrue(run(4, "centralcart stats").contains("\u00a7fWebSocket: \u00a7e\u2717 DISCONECTED"));
    }
}
