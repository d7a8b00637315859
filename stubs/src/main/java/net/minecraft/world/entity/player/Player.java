package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft: a player, known by name. */
public class Player {
    private final String name;

    public Player(String name) {
        this.name = name;
    }

    public Component getName() {
        return Component.literal(name);
    }
}
