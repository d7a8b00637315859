package com.brasara.centralcartmod.api.models;

/**
 * Aplicação da loja à qual a chave da API pertence.
 */
public class Application {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
