/*
 * Hook for FTB Ranks: isAvailable checks the mod id "ftbranks" through IntegrationManager.
 * initialize logs templates for setting a rank and for adding or removing a permission, each
 * taking a player argument in angle brackets. It keeps no state, and shutdown is empty.
 */
package com.brasara.centralcartmod.integrations.hooks;

import com.brasara.centralcartmod.CentralCartMod;
import com.brasara.centralcartmod.integrations.Hook;
import com.brasara.centralcartmod.integrations.IntegrationManager;

public class FTBRanksHook implements Hook {

    @Override
    public String getName() {
        return "FTB Ranks";
    }

    @Override
    public boolean isAvailable() {
        return IntegrationManager.isModLoaded("ftbranks");
    }

    @Override
    public void initialize() {
        CentralCartMod.LOGGER.info("    → FTB Ranks detectado!");
        CentralCartMod.LOGGER.info("    → Comandos disponíveis:");
        CentralCartMod.LOGGER.info("       • ftbranks set_rank <player> <rank>");
        CentralCartMod.LOGGER.info("       • ftbranks add_permission <player> <perm>");
        CentralCartMod.LOGGER.info("       • ftbranks remove_permission <player> <perm>");
    }

    @Override
    public void shutdown() {
    }
}
