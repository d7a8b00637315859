/*
 * Hook for the built-in Minecraft commands. It is the only hook here that makes no
 * IntegrationManager mod check: it is always available. initialize logs templates for give,
 * effect, teleport, gamemode, experience and say, most with a {player} argument. shutdown is empty
 * because no state is kept.
 */
package com.brasara.centralcartmod.integrations.hooks;

import com.brasara.centralcartmod.CentralCartMod;
import com.brasara.centralcartmod.integrations.Hook;

/**
 * Hook para comandos nativos do Minecraft.
 * Sempre habilitado.
 */
public class MinecraftCommandsHook implements Hook {

    @Override
    public String getName() {
        return "Minecraft Commands";
    }

    /**
     * Returning a constant true means this hook never depends on which mods are loaded.
     */
    @Override
    public boolean isAvailable() {
        // Sempre disponível
        return true;
    }

    @Override
    public void initialize() {
        CentralCartMod.LOGGER.info("    → Comandos nativos do Minecraft disponíveis:");
        CentralCartMod.LOGGER.info("       • give {player} <item> <quantidade>");
        CentralCartMod.LOGGER.info("       • effect give {player} <efeito> <tempo> <level>");
        CentralCartMod.LOGGER.info("       • tp {player} <x> <y> <z>");
        CentralCartMod.LOGGER.info("       • gamemode <modo> {player}");
        CentralCartMod.LOGGER.info("       • xp add {player} <quantidade>");
        CentralCartMod.LOGGER.info("       • say <mensagem>");
    }

    @Override
    public void shutdown() {
        // Cleanup se necessário
    }
}
