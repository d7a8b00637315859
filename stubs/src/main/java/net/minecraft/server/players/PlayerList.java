package net.minecraft.server.players;

import net.minecraft.server.level.ServerPlayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for Minecraft: the online players by name, safe to read from any thread. */
public class PlayerList {
    private final Map<String, ServerPlayer> players = new ConcurrentHashMap<>();

    public ServerPlayer getPlayerByName(String name) {
        // The lookup is case-sensitive here, unlike Minecraft's PlayerList, which compares names
        // ignoring case.
        return name == null ? null : players.get(name);
    }

    public void add(ServerPlayer player) {
        players.put(player.getName().getString(), player);
    }

    public ServerPlayer remove(String name) {
        return players.remove(name);
    }
}
