package net.neoforged.fml.loading;

import java.nio.file.Path;

/** Stand-in for NeoForge: the game's folders, under the working directory. */
public enum FMLPaths {
    /**
     * NeoForge offers more folders, such as GAMEDIR and MODSDIR; only CONFIGDIR exists in this
     * stub.
     */
    CONFIGDIR("config");

    private final String folder;

    FMLPaths(String folder) {
        this.folder = folder;
    }

    public Path get() {
        return Path.of(folder).toAbsolutePath();
    }
}
