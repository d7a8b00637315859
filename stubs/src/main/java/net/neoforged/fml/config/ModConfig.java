package net.neoforged.fml.config;

/** Stand-in for NeoForge: the kinds of config file. */
public class ModConfig {
    public enum Type {
        /**
         * NeoForge's enum has more kinds, such as CLIENT and SERVER; only COMMON exists here.
         */
        COMMON
    }
}
