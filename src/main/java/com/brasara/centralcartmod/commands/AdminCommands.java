/*
 * Registers the /centralcart command tree for operators and handles each subcommand. token only
 * echoes a config line to paste, reload reconnects, check fetches a player's queue and hands it to
 * CommandExecutor, stats prints the configuration and WebSocket state, history lists recent
 * deliveries, and the bare command shows help. Each handler answers through sendSuccess or
 * sendFailure and returns 1, or returns 0 when it catches an exception. reload and check return
 * before their work is done and send some replies later from other threads.
 */
package com.brasara.centralcartmod.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.brasara.centralcartmod.CentralCartMod;
import com.brasara.centralcartmod.api.CentralCartAPI;
import com.brasara.centralcartmod.config.CentralCartConfig;
import com.brasara.centralcartmod.delivery.CommandExecutor;
import com.brasara.centralcartmod.storage.DeliveryHistory;
import com.brasara.centralcartmod.websocket.WebSocketHandler;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Comandos administrativos do CentralCart
 */
public class AdminCommands {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Permission level 2 guards the whole tree, including the bare help command, so
        // non-operators cannot see any of it.
        dispatcher.register(
                Commands.literal("centralcart")
                        .requires(source -> source.hasPermission(2)) // Nivel de Op
                        .then(Commands.literal("token")
                                .then(Commands.argument("token", StringArgumentType.string())
                                        .executes(AdminCommands::setToken)))
                        .then(Commands.literal("reload")
                                .executes(AdminCommands::reload))
                        .then(Commands.literal("check")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(AdminCommands::checkPlayer)))
                        .then(Commands.literal("stats")
                                .executes(AdminCommands::showStats))
                        .then(Commands.literal("history")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(AdminCommands::showHistory)))
                        .executes(AdminCommands::showHelp));
    }

    /**
     * Sends four chat lines and returns 1. The token is only echoed back to the sender and is
     * never stored.
     */
    private static int setToken(CommandContext<CommandSourceStack> context) {
        String token = StringArgumentType.getString(context, "token");

        context.getSource().sendSuccess(
                () -> Component.literal("\u00a76[CentralCart] \u00a7fSetting up token... "),
                false);

        // Não grava na config; apenas orienta a configuração manual do arquivo TOML
        context.getSource().sendSuccess(
                () -> Component
                        .literal("\u00a7e[CentralCart] \u00a7fPlease configure manually in config/centralcartmod-common.toml"),
                false);
        // string() accepts one word or a quoted string, so a key containing spaces can be passed
        // in quotes and is echoed inside the TOML-style line.
        context.getSource().sendSuccess(
                () -> Component.literal("\u00a7e[CentralCart] \u00a7fapi.key = \"" + token + "\""),
                false);
        context.getSource().sendSuccess(
                () -> Component.literal("\u00a7e[CentralCart] \u00a7fRestart the server after configuring. "),
                false);

        return 1;
    }

    private static int reload(CommandContext<CommandSourceStack> context) {
        // Passing true also reports the message to other operators and the server log.
        context.getSource().sendSuccess(
                () -> Component.literal("\u00a76[CentralCart] \u00a7fReloading..."),
                true);

        // Desconecta WebSocket
        WebSocketHandler.getInstance().disconnect();

        // Reinicia
        CompletableFuture.runAsync(() -> {
            // Setup starts only after disconnect() has returned, with a further one-second pause
            // in between, waited off the server thread so ticking goes on. Only
            // InterruptedException is caught, so any other exception from setupCentralCart skips
            // the success message.
            try {
                Thread.sleep(1000);
                // setupCentralCart and the success message run on the server thread through
                // execute, so setup does not overlap with server ticking.
                CentralCartMod.getInstance().getServer().execute(() -> {
                    CentralCartMod.getInstance().setupCentralCart();

                    context.getSource().sendSuccess(
                            () -> Component.literal("\u00a7a[CentralCart] \u00a7fSuccessfully recharged!"),
                            true);
                });
            } catch (InterruptedException e) {
                // Sent from the pool thread when the sleep is interrupted. Setup is skipped in
                // that case.
                context.getSource().sendFailure(Component.literal("\u00a7c[CentralCart] Error reloading"));
                Thread.currentThread().interrupt();
            }
        });

        // Returns before the reload has finished. The result message comes later.
        return 1;
    }

    private static int checkPlayer(CommandContext<CommandSourceStack> context) {
        try {
            // Throws if no online player matches. The catch below reports the error and returns 0,
            // so only online players can be checked.
            ServerPlayer target = EntityArgument.getPlayer(context, "player");

            context.getSource().sendSuccess(
                    () -> Component.literal("\u00a76[CentralCart] \u00a7fChecking commands for \u00a7e" +
                            target.getName().getString() + "\u00a7f... "),
                    true);

            // In debug mode the future is already complete, so thenAccept runs right away on this
            // thread. Otherwise it runs later on the thread that completes the HTTP request.
            CentralCartAPI.getInstance().getPlayerQueuedCommands(target.getName().getString())
                    .thenAccept(commands -> {
                        // null covers network errors and every non-200 status, so all of these
                        // are shown as "No pending commands". Debug mode gives simulated commands.
                        if (commands == null || commands.length == 0) {
                            context.getSource().sendSuccess(
                                    () -> Component.literal("\u00a7e[CentralCart] \u00a7fNo pending commands for " +
                                            target.getName().getString()),
                                    false);
                        } else {
                            context.getSource().sendSuccess(
                                    () -> Component.literal("\u00a7a[CentralCart] \u00a7fFound \u00a7e" + commands.length +
                                            " \u00a7fcommand(s). Processing..."),
                                    false);

                            // Processa os comandos
                            CommandExecutor.getInstance().processCommands(commands);
                        }
                    });

            // Returns 1 as soon as the request is queued. Exceptions thrown inside the callback
            // are not caught by the catch below.
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(Component.literal("\u00a7c[CentralCart] Error:  " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Shows each value as read from config at the time of the call, so it reflects edits not yet
     * applied by a reload.
     */
    private static int showStats(CommandContext<CommandSourceStack> context) {
        context.getSource().sendSuccess(
                () -> Component.literal("\u00a76\u00a7l========== [CentralCart Stats] =========="),
                false);

        context.getSource().sendSuccess(
                () -> Component.literal("\u00a7fMode: \u00a7e" +
                        (CentralCartConfig.DEBUG_MODE.get() ? "DEBUG" : "PRODUTION")),
                false);

        context.getSource().sendSuccess(
                () -> Component.literal("\u00a7fAutomatic Delivery: \u00a7e" +
                        (CentralCartConfig.ENABLE_AUTO_DELIVERY.get() ? "ACTIVE" : "DEACTIVE")),
                false);

        context.getSource().sendSuccess(
                () -> Component.literal("\u00a7fInterval:  \u00a7e" +
                        CentralCartConfig.CHECK_INTERVAL.get() + "s"),
                false);

        // Reports the live WebSocket state, not a configured setting.
        context.getSource().sendSuccess(
                () -> Component.literal("\u00a7fWebSocket: \u00a7e" +
                        (WebSocketHandler.getInstance().isConnected() ? "\u2713 CONECTED" : "\u2717 DISCONECTED")),
                false);

        context.getSource().sendSuccess(
                () -> Component.literal("\u00a76\u00a7l======================================"),
                false);

        return 1;
    }

    private static int showHistory(CommandContext<CommandSourceStack> context) {
        try {
            // Throws for an unknown or offline player. That failure is reported and 0 is returned
            // by the catch below.
            ServerPlayer target = EntityArgument.getPlayer(context, "player");

            List<DeliveryHistory.CommandRecord> history = DeliveryHistory.getInstance()
                    .getPlayerHistory(target.getName().getString());

            context.getSource().sendSuccess(
                    () -> Component.literal("\u00a76\u00a7l========== [History] =========="),
                    false);

            if (history.isEmpty()) {
                context.getSource().sendSuccess(
                        () -> Component.literal("\u00a77No command executed for " + target.getName().getString()),
                        false);
            } else {
                // Caps the list at ten. With 3 records limit is 3, and with 15 records it is 10.
                int limit = Math.min(10, history.size());
                context.getSource().sendSuccess(
                        () -> Component.literal("\u00a7fLast \u00a7e" + limit + " \u00a7fcommands:"),
                        false);

                // An empty line, used as a visual spacer.
                context.getSource().sendSuccess(() -> Component.literal(""), false);

                // Walks from the end of the list toward the start. With 15 records, i runs from 14
                // down to 5, and number counts them 1 to 10, so entry 1 is the last element.
                for (int i = history.size() - 1; i >= history.size() - limit; i--) {
                    DeliveryHistory.CommandRecord record = history.get(i);
                    // Held in its own variable because the lambda below needs an effectively
                    // final value.
                    int number = history.size() - i;
                    // Each line shows only the record's command text, numbered from the newest
                    // entry down.
                    context.getSource().sendSuccess(
                            () -> Component.literal("\u00a7e" + number + ".  \u00a7f" + record.getCommand()),
                            false);
                }
            }

            context.getSource().sendSuccess(
                    () -> Component.literal("\u00a76\u00a7l================================"),
                    false);

            return 1;
        } catch (Exception e) {
            // Reached by player lookup failures or by any exception raised while reading the
            // history.
            context.getSource().sendFailure(Component.literal("\u00a7c[CentralCart] Error: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Reached through the bare /centralcart command. It lists the five subcommands and always
     * returns 1.
     */
    private static int showHelp(CommandContext<CommandSourceStack> context) {
        context.getSource().sendSuccess(
                () -> Component.literal("\u00a76\u00a7l========== [CentralCart] =========="),
                false);

        context.getSource().sendSuccess(
                () -> Component.literal("\u00a7e/centralcart token <token> \u00a7f- Configure API token"),
                false);

        context.getSource().sendSuccess(
                () -> Component.literal("\u00a7e/centralcart reload \u00a7f- Recharge connection"),
                false);

        context.getSource().sendSuccess(
                () -> Component.literal("\u00a7e/centralcart check <player> \u00a7f- Verify commands"),
                false);

        context.getSource().sendSuccess(
                () -> Component.literal("\u00a7e/centralcart stats \u00a7f- View statistics"),
                false);

        context.getSource().sendSuccess(
                () -> Component.literal("\u00a7e/centralcart history <player> \u00a7f- View history"),
                false);

        context.getSource().sendSuccess(
                () -> Component.literal("\u00a76\u00a7l=================================="),
                false);

        return 1;
    }
}
