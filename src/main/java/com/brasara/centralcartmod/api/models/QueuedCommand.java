/*
 * Carries one queued command from the store to CommandExecutor; only getters are exposed, so a
 * built instance does not change through its own methods.
 */
package com.brasara.centralcartmod.api.models;

/**
 * Comando na fila da loja, a ser executado no servidor. Gson fills it by field name.
 */
public class QueuedCommand {
    private long id;
    private long serverId;
    private String userId;
    /**
     * May still hold the {player} placeholder, which CommandInterceptor.processCommand replaces
     * before the command runs.
     */
    private String command;
    /**
     * When true, the tests show the command running while the player is offline; when false, it
     * waits until the player is online.
     */
    private boolean offlineExecute;
    /**
     * May be null: the tests build commands without an order.
     */
    private Order order;

    public QueuedCommand(long id, long serverId, String userId, String command, boolean offlineExecute, Order order) {
        this.id = id;
        this.serverId = serverId;
        this.userId = userId;
        this.command = command;
        this.offlineExecute = offlineExecute;
        this.order = order;
    }

    public long getId() {
        return id;
    }

    /**
     * The buyer's player name.
     */
    public String getUserId() {
        return userId;
    }

    public String getCommand() {
        return command;
    }

    public boolean getOfflineExecute() {
        return offlineExecute;
    }

    public Order getOrder() {
        return order;
    }
}
