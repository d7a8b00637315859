/*
 * Keeps an in-memory map from user id to the list of commands delivered for that user, mirrored to
 * a pretty-printed JSON file in the config directory. initialize sets the file path and loads any
 * saved map; each addCommand appends a timestamped record and rewrites the whole file. save is
 * also reached through DataStorage.saveAll. When no file exists at load, the empty map is written
 * out first, so the file exists from the first start.
 */
package com.brasara.centralcartmod.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.brasara.centralcartmod.CentralCartMod;
import com.brasara.centralcartmod.api.models.QueuedCommand;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeliveryHistory {
    private static DeliveryHistory instance;
    /**
     * The map is concurrent, but each per-user list is a plain ArrayList.
     */
    private final Map<String, List<CommandRecord>> history = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Null until initialize, so a save before then fails inside the try and is only logged.
     */
    private File historyFile;

    private DeliveryHistory() {
        // Construtor privado para implementação de singleton
    }

    public static DeliveryHistory getInstance() {
        if (instance == null) {
            instance = new DeliveryHistory();
        }
        return instance;
    }

    public void initialize(File configDir) {
        historyFile = new File(configDir, "centralcart_history.json");
        load();
        CentralCartMod.LOGGER.info("Command history loaded.");
    }

    public void addCommand(QueuedCommand command) {
        // The timestamp is the server's local time in ISO form, with no zone offset.
        CommandRecord record = new CommandRecord(
                command.getId(),
                command.getCommand(),
                command.getUserId(),
                LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME)
        );

        // Records are grouped by user id, and the record's playerName also holds that user id.
        history.computeIfAbsent(command.getUserId(), k -> new ArrayList<>()).add(record);
        // Each add rewrites the entire file, so the cost grows with the total history size.
        save();
    }

    public List<CommandRecord> getPlayerHistory(String playerName) {
        // Lookup is by user id. A missing key gives a fresh empty list that is not stored, so
        // adding to it changes nothing. A found key returns the live stored list.
        return history.getOrDefault(playerName, new ArrayList<>());
    }

    // Salvar o histórico no arquivo
    public void save() {
        // FileWriter truncates the file before writing, and failures are logged rather than
        // thrown.
        try (FileWriter writer = new FileWriter(historyFile)) {
            gson.toJson(history, writer);
        } catch (Exception e) {
            CentralCartMod.LOGGER.error("Error saving history: ", e);
        }
    }

    // Carregar o histórico do arquivo
    private void load() {
        if (!historyFile.exists()) {
            save();
            return;
        }

        try (FileReader reader = new FileReader(historyFile)) {
            // TypeToken keeps the generic map and list types, so Gson rebuilds CommandRecord
            // objects instead of plain maps.
            Type type = new TypeToken<ConcurrentHashMap<String, List<CommandRecord>>>(){}.getType();
            Map<String, List<CommandRecord>> loaded = gson.fromJson(reader, type);
            // Gson returns null for an empty file, which leaves the map empty.
            if (loaded != null) {
                // Merges into the existing map, so loaded keys replace any same-named entries
                // already held.
                history.putAll(loaded);
            }
        } catch (Exception e) {
            CentralCartMod.LOGGER.error("Error loading history: ", e);
        }
    }

    // Classe auxiliar para armazenar os dados do comando no histórico
    public static class CommandRecord {
        /**
         * Gson reads and writes these fields by name, so renaming them breaks reading existing
         * history files.
         */
        private final long commandId;
        private final String command;
        private final String playerName;
        private final String executedAt;

        public CommandRecord(long commandId, String command, String playerName, String executedAt) {
            this.commandId = commandId;
            this.command = command;
            this.playerName = playerName;
            this.executedAt = executedAt;
        }

        public long getCommandId() {
            return commandId;
        }

        public String getCommand() {
            return command;
        }

        public String getPlayerName() {
            return playerName;
        }

        public String getExecutedAt() {
            return executedAt;
        }
    }
}
