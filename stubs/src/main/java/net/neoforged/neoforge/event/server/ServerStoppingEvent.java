package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge: posted when the server stops. */
public class ServerStoppingEvent extends Event {
}
