/*
 * Hook for FTB Essentials: availability depends on IntegrationManager reporting the mod id
 * "ftbessentials" as loaded. initialize only logs command templates that take a {player} argument,
 * plus a kit name in angle brackets. No state is kept, so shutdown has nothing to release.
 */
package com.brasara.centralcartmod.integrations.hooks;

import com.brasara.centralcartmod.CentralCartMod;
import com.brasara.centralcartmod.integrations.Hook;
import com.brasara.centralcartmod.integrations.IntegrationManager;

public class FTBEssentialsHook implements Hook {

    @Override
    public String getName() {
        return "FTB Essentials";
    }

    @Override
    public boolean isAvailable() {
        return IntegrationManager.isModLoaded("ftbessentials");
    }

    @Override
    public void initialize() {
        CentralCartMod.LOGGER.info("    → FTB Essentials detectado!");
        CentralCartMod.LOGGER.info("    → Comandos disponíveis:");
        CentralCartMod.LOGGER.info("       • heal {player}");
        CentralCartMod.LOGGER.info("       • feed {player}");
        CentralCartMod.LOGGER.info("       • fly {player}");
        CentralCartMod.LOGGER.info("       • god {player}");
        CentralCartMod.LOGGER.info("       • kit <nome> {player}");
    }

    @Override
    public void shutdown() {
    }
}
