package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft: a player connected to this server. */
public class ServerPlayer extends Player {
    public ServerPlayer(String name) {
        super(name);
    }
}
