/*
 * Hook for FTB Chunks: getName gives the display label, and isAvailable asks IntegrationManager
 * whether the mod id "ftbchunks" is loaded. initialize only writes log lines listing command
 * templates, with arguments in angle brackets, and changes no state. shutdown does nothing.
 */
package com.brasara.centralcartmod.integrations.hooks;

import com.brasara.centralcartmod.CentralCartMod;
import com.brasara.centralcartmod.integrations.Hook;
import com.brasara.centralcartmod.integrations.IntegrationManager;

public class FTBChunksHook implements Hook {

    @Override
    public String getName() {
        return "FTB Chunks";
    }

    @Override
    public boolean isAvailable() {
        return IntegrationManager.isModLoaded("ftbchunks");
    }

    @Override
    public void initialize() {
        CentralCartMod.LOGGER.info("    → FTB Chunks detectado!");
        CentralCartMod.LOGGER.info("    → Comandos disponíveis:");
        CentralCartMod.LOGGER.info("       • ftbchunks claim <raio>");
        CentralCartMod.LOGGER.info("       • ftbchunks admin extra_claim_chunks <player> <qtd>");
        CentralCartMod.LOGGER.info("       • ftbchunks admin extra_force_load_chunks <player> <qtd>");
    }

    @Override
    public void shutdown() {
    }
}
