package net.neoforged.neoforge.event.tick;

import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge: posted around each server tick, 20 times a second. */
public abstract class ServerTickEvent extends Event {

    public static class Post extends ServerTickEvent {
    }
}
