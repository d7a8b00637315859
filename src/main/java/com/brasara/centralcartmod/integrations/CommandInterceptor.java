/*
 * Two stateless static helpers: one fills in the player name, the other screens a command's first
 * word against a fixed blocklist.
 */
package com.brasara.centralcartmod.integrations;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

/**
 * Prepara os comandos da loja antes de executá-los.
 */
public class CommandInterceptor {

    private static final Set<String> BLOCKED_COMMANDS = Set.of("stop", "op", "deop");

    /**
     * Replaces the {player} placeholder, the form the hooks log, with the player's name.
     */
    public static String processCommand(String command, ServerPlayer player) {
        // Every occurrence is replaced, e.g. "give {player} x; tell {player} hi" for Ann becomes
        // "give Ann x; tell Ann hi".
        return command.replace("{player}", player.getName().getString());
    }

    /**
     * A blank command is refused, and so is one whose first word, without a leading "/", is stop,
     * op or deop.
     */
    public static boolean isCommandSafe(String command) {
        if (command == null || command.isBlank()) {
            return false;
        }
        // Only the first word counts: "say stop" passes, "/op Ann" becomes op and is blocked,
        // "opx" passes because matching is exact, and "DEOP Ann" is blocked after lowercasing.
        String name = command.trim().split("\\s+")[0];
        if (name.startsWith("/")) {
            name = name.substring(1);
        }
        return !BLOCKED_COMMANDS.contains(name.toLowerCase());
    }
}
