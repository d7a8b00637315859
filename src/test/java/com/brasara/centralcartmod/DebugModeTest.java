/*
 * A single test on a fresh host with debug mode on, a one-second interval and no delivery delay.
 * It proves the mode through the stats reply, one login and the log, rather than by looking inside
 * the mod.
 */
package com.brasara.centralcartmod;

import static com.brasara.centralcartmod.TestHost.awaitLog;
import static com.brasara.centralcartmod.TestHost.console;
import static com.brasara.centralcartmod.TestHost.log;
import static com.brasara.centralcartmod.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Debug mode: the store is never asked, and a player who logs in gets MockDataProvider's commands. */
class DebugModeTest {

    @Test
    void debugModeSendsNoRequestAndDeliversSimulatedCommands() throws Exception {
        TestHost.start("test-key", "[delivery]\ncheck_interval = 1\ndelivery_delay = 0\n[debug]\ndebug_mode = true\n", null);
        assertTrue(run(4, "centralcart stats").contains("\u00a7fMode: \u00a7eDEBUG"));
        console("login Steve");
        awaitLog("[Server] /give Steve minecraft:diamond 64");
        awaitLog("[Server] /effect give Steve minecraft:speed 300 2");
        awaitLog("[Server] /say Thank you for your purchase Steve!");
        awaitLog("[DEBUG] GET (MOCK): queued_commands");
        // Any line the store logs would carry this prefix, so its absence shows no request reached
        // the store during the run.
        assertFalse(log().contains("[Store] "));
    }
}
