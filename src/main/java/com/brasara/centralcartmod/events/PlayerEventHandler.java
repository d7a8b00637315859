/*
 * Feeds queued store commands into CommandExecutor from two event-bus listeners. On login it waits
 * a configured delay off the server thread, then asks CentralCartAPI for that player's queued
 * commands and passes them to processCommands. On each post-tick event with auto delivery enabled
 * it counts ticks and, once the configured interval is reached, fetches the whole queue the same
 * way. Both paths can hand over the same command text; CommandExecutor's processing set stops two
 * copies from running together. Logout only logs.
 */
package com.brasara.centralcartmod.events;

import com.brasara.centralcartmod.CentralCartMod;
import com.brasara.centralcartmod.api.CentralCartAPI;
import com.brasara.centralcartmod.config.CentralCartConfig;
import com.brasara.centralcartmod.delivery.CommandExecutor;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class PlayerEventHandler {

    /**
     * Ticks since the last full-queue fetch; only onServerTick reads or changes it.
     */
    private int globalTick = 0;

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            String playerName = player.getName().getString();

            if (CentralCartConfig.VERBOSE_LOGGING.get()) {
                CentralCartMod.LOGGER.info("Player {} connected - checking pending commands", playerName);
            }

            // Converts configured seconds to ticks at 20 per second, and the next step turns ticks
            // into milliseconds at 50 each; a delay of 5 gives 100 ticks, then 5000 ms.
            int delay = CentralCartConfig.DELIVERY_DELAY.get() * 20;

            // Wait off the server thread so the login delay does not stall ticking
            CompletableFuture.delayedExecutor(delay * 50L, TimeUnit.MILLISECONDS).execute(() ->
                    CentralCartAPI.getInstance().getPlayerQueuedCommands(playerName)
                            .thenAccept(commands -> {
                                // A null reply and an empty array both count as nothing pending.
                                if (commands != null && commands.length > 0) {
                                    CentralCartMod.LOGGER.info("Processing {} command(s) for {}", commands.length,
                                            playerName);
                                    // This runs on the future's completion thread, not the server
                                    // thread; CommandExecutor schedules each command onto the
                                    // server thread itself.
                                    CommandExecutor.getInstance().processCommands(commands);
                                } else {
                                    if (CentralCartConfig.VERBOSE_LOGGING.get()) {
                                        CentralCartMod.LOGGER.info("No pending commands for {}", playerName);
                                    }
                                }
                            }));
        }
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout only logs; nothing pending for the player is cancelled or cleared here.
        if (event.getEntity() instanceof ServerPlayer player) {
            if (CentralCartConfig.VERBOSE_LOGGING.get()) {
                CentralCartMod.LOGGER.info("Player {} disconnected", player.getName().getString());
            }
        }
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        // Returning before the increment pauses the count, so re-enabling resumes from the stored
        // value rather than from zero.
        if (!CentralCartConfig.ENABLE_AUTO_DELIVERY.get()) {
            return;
        }

        globalTick++;

        // Same seconds-to-ticks conversion: a CHECK_INTERVAL of 30 gives 600, so a fetch fires on
        // the 600th tick after the last reset. With a value of 0 the check below passes on every
        // tick.
        int interval = CentralCartConfig.CHECK_INTERVAL.get() * 20;

        if (globalTick >= interval) {
            // The count restarts when the request is sent, not when its reply arrives, so a slow
            // reply does not push back the next fetch.
            globalTick = 0;

            CentralCartAPI.getInstance().getQueuedCommands().thenAccept(commands -> {
                if (commands != null && commands.length > 0) {
                    if (CentralCartConfig.VERBOSE_LOGGING.get()) {
                        CentralCartMod.LOGGER.info("Automatic verification: {} command(s) in the queue", commands.length);
                    }
                    CommandExecutor.getInstance().processCommands(commands);
                }
            });
        }
    }
}
