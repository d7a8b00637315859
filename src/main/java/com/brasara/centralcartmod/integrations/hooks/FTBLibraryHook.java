/*
 * Hook for FTB Library, keyed on the mod id "ftblibrary" through IntegrationManager. Unlike the
 * other FTB hooks, its initialize lists no commands; it logs two lines saying the library was
 * detected and the FTB integration base is active.
 */
package com.brasara.centralcartmod.integrations.hooks;

import com.brasara.centralcartmod.CentralCartMod;
import com.brasara.centralcartmod.integrations.Hook;
import com.brasara.centralcartmod.integrations.IntegrationManager;

/**
 * Hook para FTB Library.
 * Base para todos os mods FTB.
 */
public class FTBLibraryHook implements Hook {

    @Override
    public String getName() {
        return "FTB Library";
    }

    @Override
    public boolean isAvailable() {
        return IntegrationManager.isModLoaded("ftblibrary");
    }

    @Override
    public void initialize() {
        CentralCartMod.LOGGER.info("    → FTB Library detectado!");
        CentralCartMod.LOGGER.info("    → Base para integrações FTB ativa");
    }

    @Override
    public void shutdown() {
        // Cleanup se necessário
    }
}
