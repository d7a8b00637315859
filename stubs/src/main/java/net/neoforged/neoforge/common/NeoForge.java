package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** Stand-in for NeoForge: the game's event bus (the real one from net.neoforged:bus). */
public class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
