/*
 * Hook for FTB Teams, gated on IntegrationManager reporting "ftbteams" as loaded. initialize only
 * logs three party command templates (create, invite, message) with arguments in angle brackets.
 * Nothing is registered or stored, so shutdown has no work to do.
 */
package com.brasara.centralcartmod.integrations.hooks;

import com.brasara.centralcartmod.CentralCartMod;
import com.brasara.centralcartmod.integrations.Hook;
import com.brasara.centralcartmod.integrations.IntegrationManager;

public class FTBTeamsHook implements Hook {

    @Override
    public String getName() {
        return "FTB Teams";
    }

    @Override
    public boolean isAvailable() {
        return IntegrationManager.isModLoaded("ftbteams");
    }

    @Override
    public void initialize() {
        CentralCartMod.LOGGER.info("    → FTB Teams detectado!");
        CentralCartMod.LOGGER.info("    → Comandos disponíveis:");
        CentralCartMod.LOGGER.info("       • ftbteams party create <nome>");
        CentralCartMod.LOGGER.info("       • ftbteams party invite <player>");
        CentralCartMod.LOGGER.info("       • ftbteams msg <party> <msg>");
    }

    @Override
    public void shutdown() {
    }
}
