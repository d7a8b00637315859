package com.brasara.centralcartmod.integrations;

/**
 * Interface base para todos os hooks de integração com mods.
 */
public interface Hook {

    /**
     * Nome do mod/integração.
     */
    String getName();

    /**
     * Verifica se o mod está disponível.
     */
    boolean isAvailable();

    /**
     * Inicializa o hook.
     */
    void initialize();

    /**
     * Desliga o hook (cleanup).
     */
    void shutdown();
}
