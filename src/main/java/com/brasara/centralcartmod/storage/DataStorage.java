/*
 * Lazily creates one shared instance that makes a centralcart_data folder under the given config
 * directory and hands delivery-history loading and saving to DeliveryHistory. Call initialize
 * before saveAll, because the history file path is only set during initialize. The history file
 * itself goes in the config directory, not in this folder.
 */
package com.brasara.centralcartmod.storage;

import com.brasara.centralcartmod.CentralCartMod;

import java.io.File;

public class DataStorage {
    private static DataStorage instance;
    private File dataDirectory;

    private DataStorage() {
        // Construtor privado para implementação de singleton
    }

    public static DataStorage getInstance() {
        if (instance == null) {
            instance = new DataStorage();
        }
        return instance;
    }

    public void initialize(File configDir) {
        dataDirectory = new File(configDir, "centralcart_data");
        if (!dataDirectory.exists()) {
            dataDirectory.mkdirs();
            CentralCartMod.LOGGER.info("Data directory created: {}", dataDirectory.getAbsolutePath());
        }

        // Inicializar o histórico de entregas
        DeliveryHistory.getInstance().initialize(configDir);

        CentralCartMod.LOGGER.info("Storage system initialized.");
    }

    public void saveAll() {
        // Salvar histórico de entregas
        DeliveryHistory.getInstance().save();
        CentralCartMod.LOGGER.info("All data has been saved.");
    }

    /**
     * Returns null until initialize has run.
     */
    public File getDataDirectory() {
        return dataDirectory;
    }
}
