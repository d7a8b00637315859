package net.neoforged.fml;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for NeoForge: the loaded mods. Those the loader constructed, and the ids listed in the
 * system property stub.mods (comma-separated), which stand for other installed mods.
 */
public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    public static ModList get() {
        return INSTANCE;
    }

    public void add(String modId) {
        loaded.add(modId);
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId) || Arrays.asList(System.getProperty("stub.mods", "").split(",")).contains(modId);
    }
}
