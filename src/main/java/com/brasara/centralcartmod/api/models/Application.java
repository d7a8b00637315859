/*
 * Holds only the application name that setupCentralCart logs after the key is accepted.
 */
package com.brasara.centralcartmod.api.models;

/**
 * Aplicação da loja à qual a chave da API pertence.
 */
public class Application {
    private String name;

    public String getName() {
        return name;
    }
}
