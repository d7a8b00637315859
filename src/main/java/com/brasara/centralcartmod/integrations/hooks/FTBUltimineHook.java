/*
 * Hook for FTB Ultimine, keyed on the mod id "ftbultimine". Rather than command templates,
 * initialize logs that the mod is controlled through FTB Ranks permissions and names the
 * ftbultimine.use node.
 */
package com.brasara.centralcartmod.integrations.hooks;

import com.brasara.centralcartmod.CentralCartMod;
import com.brasara.centralcartmod.integrations.Hook;
import com.brasara.centralcartmod.integrations.IntegrationManager;

/**
 * Hook para FTB Ultimine.
 */
public class FTBUltimineHook implements Hook {

    @Override
    public String getName() {
        return "FTB Ultimine";
    }

    @Override
    public boolean isAvailable() {
        return IntegrationManager.isModLoaded("ftbultimine");
    }

    @Override
    public void initialize() {
        CentralCartMod.LOGGER.info("    → FTB Ultimine detectado!");
        CentralCartMod.LOGGER.info("    → Controlado via permissões (FTB Ranks)");
        CentralCartMod.LOGGER.info("    → Permissão: ftbultimine.use");
    }

    @Override
    public void shutdown() {
        // Cleanup se necessário
    }
}
