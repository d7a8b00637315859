package com.brasara.centralcartmod.delivery;

import com.brasara.centralcartmod.CentralCartMod;
import com.brasara.centralcartmod.api.CentralCartAPI;
import com.brasara.centralcartmod.api.models.QueuedCommand;
import com.brasara.centralcartmod.config.CentralCartConfig;
import com.brasara.centralcartmod.events.OrderActivateEvent;
import com.brasara.centralcartmod.integrations.CommandInterceptor;
import com.brasara.centralcartmod.storage.DeliveryHistory;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Singleton that runs queued store commands on the server thread. The instance is created lazily
 * on the first getInstance call.
 */
public class CommandExecutor {

    private static CommandExecutor instance;
    /**
     * Holds the command texts that are scheduled and whose dispatch report has not returned. The
     * key is the command string, not the id, so two queue entries with identical text cannot run
     * at the same time. Polls, login fetches and the server thread all use it, so it is a
     * concurrent set.
     */
    private final Set<String> processing = ConcurrentHashMap.newKeySet();

    private CommandExecutor() {
    }

    public static CommandExecutor getInstance() {
        if (instance == null) {
            instance = new CommandExecutor();
        }
        return instance;
    }

    public void processCommands(QueuedCommand[] queuedCommands) {
        if (queuedCommands == null || queuedCommands.length == 0)
            return;

        CentralCartMod.LOGGER.info("Processing {} command(s) in queue", queuedCommands.length);

        for (QueuedCommand command : queuedCommands) {
            processCommand(command);
        }
    }

    private void processCommand(QueuedCommand command) {
        MinecraftServer server = CentralCartMod.getInstance().getServer();

        if (server == null) {
            CentralCartMod.LOGGER.error("Server unavailable");
            return;
        }

        // The user id is looked up as a player name. A null result means that name is not online.
        ServerPlayer player = server.getPlayerList().getPlayerByName(command.getUserId());

        // A command for an offline player runs only when it is flagged for offline execution. Such
        // a command skips placeholder processing, because there is no player.
        if (player == null && !command.getOfflineExecute()) {
            if (CentralCartConfig.VERBOSE_LOGGING.get()) {
                CentralCartMod.LOGGER.info("Player {} offline - command requires online", command.getUserId());
            }
            return;
        }

        // The text is checked and marked in one step before scheduling, so a later poll that
        // arrives before the task runs sees the command as in progress.
        if (!processing.add(command.getCommand())) {
            CentralCartMod.LOGGER.warn("Command already being processed: {}", command.getCommand());
            return;
        }

        // The event, placeholder processing and the command all run on the server thread.
        server.execute(() -> {
            boolean reported = false;
            try {
                NeoForge.EVENT_BUS.post(new OrderActivateEvent(command.getUserId(), command.getOrder()));

                String processedCommand = command.getCommand();
                if (player != null) {
                    processedCommand = CommandInterceptor.processCommand(command.getCommand(), player);
                }

                if (!CommandInterceptor.isCommandSafe(processedCommand)) {
                    CentralCartMod.LOGGER.error("Command blocked for security reasons: {}", processedCommand);
                    return;
                }

                CentralCartMod.LOGGER.info("Running: {}", processedCommand);

                // Runs with the server's own command source, not the player's.
                server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), processedCommand);

                // The delivery is added to the history only after the API reports the dispatch as
                // successful. A failed report leaves no history entry.
                CentralCartAPI.getInstance().setCommandDispatched(command).thenAccept(success -> {
                    if (success) {
                        DeliveryHistory.getInstance().addCommand(command);
                        if (CentralCartConfig.VERBOSE_LOGGING.get()) {
                            CentralCartMod.LOGGER.info("✓ Command {} executed", command.getId());
                        }
                    }
                }).whenComplete((result, error) -> processing.remove(command.getCommand()));
                reported = true;

            } catch (Exception e) {
                CentralCartMod.LOGGER.error("Error executing command: ", e);
            } finally {
                // A blocked or failed command is released here, so the same text can be picked up
                // again by the next poll. A reported one stays marked until its report returns, as
                // it is still queued at the store until then.
                if (!reported) {
                    processing.remove(command.getCommand());
                }
            }
        });
    }
}
