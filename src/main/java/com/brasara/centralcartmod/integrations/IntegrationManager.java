/*
 * Keeps a fixed list of hooks and the subset that is currently active. initialize starts, in list
 * order, every hook whose isAvailable returns true and records it; shutdown stops the recorded
 * hooks and empties the record. Only recorded hooks are ever shut down, so a hook that was not
 * available is never stopped.
 */
package com.brasara.centralcartmod.integrations;

import com.brasara.centralcartmod.CentralCartMod;
import com.brasara.centralcartmod.integrations.hooks.FTBChunksHook;
import com.brasara.centralcartmod.integrations.hooks.FTBEssentialsHook;
import com.brasara.centralcartmod.integrations.hooks.FTBLibraryHook;
import com.brasara.centralcartmod.integrations.hooks.FTBRanksHook;
import com.brasara.centralcartmod.integrations.hooks.FTBTeamsHook;
import com.brasara.centralcartmod.integrations.hooks.FTBUltimineHook;
import com.brasara.centralcartmod.integrations.hooks.MinecraftCommandsHook;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.ModList;

/**
 * Inicializa os hooks dos mods carregados.
 */
public class IntegrationManager {

    private static final List<Hook> HOOKS = List.of(new MinecraftCommandsHook(), new FTBLibraryHook(),
            new FTBEssentialsHook(), new FTBRanksHook(), new FTBChunksHook(), new FTBTeamsHook(),
            new FTBUltimineHook());
    /**
     * Changed only by initialize and shutdown; a hook is added only after its own initialize has
     * returned.
     */
    private static final List<Hook> activeHooks = new ArrayList<>();

    public static boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    /**
     * Shuts down the hooks already active first, so a reload does not initialize them twice.
     */
    public static void initialize() {
        shutdown();
        CentralCartMod.LOGGER.info("Initializing integrations...");
        for (Hook hook : HOOKS) {
            if (hook.isAvailable()) {
                CentralCartMod.LOGGER.info("  ✓ {}", hook.getName());
                hook.initialize();
                activeHooks.add(hook);
            }
        }
        CentralCartMod.LOGGER.info("{} integration(s) active", activeHooks.size());
    }

    public static void shutdown() {
        // Stops hooks in the order they were started, then clears the list, so a second call in a
        // row does nothing.
        activeHooks.forEach(Hook::shutdown);
        activeHooks.clear();
    }
}
