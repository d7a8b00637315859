/*
 * Builds three fake queued commands for one player, used in debug mode in place of the API queue.
 * Each command gets a random id below 10000 and its own "paid" Order, which has a random id and a
 * "MOCK-ORDER-" external id numbered below 1000. Because of this, ids can repeat within a call or
 * between calls. The three commands differ only in their command text and in the fifth constructor
 * argument, which is true only for the third.
 */
package com.brasara.centralcartmod.api;

import com.google.gson.Gson;
import com.brasara.centralcartmod.CentralCartMod;
import com.brasara.centralcartmod.api.models.Order;
import com.brasara.centralcartmod.api.models.QueuedCommand;

import java.util.Random;

/**
 * Fornece dados simulados para teste quando em modo DEBUG
 */
public class MockDataProvider {

    private static final Gson gson = new Gson();
    /**
     * A single shared generator, so each call produces fresh random ids.
     */
    private static final Random random = new Random();

    /**
     * Retorna comandos simulados para testar
     */
    public static QueuedCommand[] getMockQueuedCommands(String playerName) {
        CentralCartMod.LOGGER.info("[MOCK] Generating simulated commands for:  {}", playerName);

        // Gera 3 comandos simulados
        QueuedCommand[] commands = new QueuedCommand[3];

        // Comando 1: Dar diamante
        Order order1 = new Order();
        order1.setId(random.nextInt(10000));
        order1.setExternalId("MOCK-ORDER-" + random.nextInt(1000));
        order1.setStatus("paid");
        order1.setCustomerName(playerName);

        commands[0] = new QueuedCommand(
                random.nextInt(10000),
                1L,
                playerName,
                "give " + playerName + " minecraft:diamond 64",
                false,
                order1);

        // Comando 2: Dar efeito
        Order order2 = new Order();
        order2.setId(random.nextInt(10000));
        order2.setExternalId("MOCK-ORDER-" + random.nextInt(1000));
        order2.setStatus("paid");
        order2.setCustomerName(playerName);

        commands[1] = new QueuedCommand(
                random.nextInt(10000),
                1L,
                playerName,
                "effect give " + playerName + " minecraft:speed 300 2",
                false,
                order2);

        // Comando 3: Mensagem no chat
        Order order3 = new Order();
        order3.setId(random.nextInt(10000));
        order3.setExternalId("MOCK-ORDER-" + random.nextInt(1000));
        order3.setStatus("paid");
        order3.setCustomerName(playerName);

        commands[2] = new QueuedCommand(
                random.nextInt(10000),
                1L,
                playerName,
                "say Thank you for your purchase " + playerName + "!",
                true,
                order3);

        // Always three non-null entries, each naming playerName in both its player field and its
        // command text.
        return commands;
    }
}
