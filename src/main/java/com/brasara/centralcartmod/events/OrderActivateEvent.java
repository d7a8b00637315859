/*
 * Immutable payload of buyer name and order for listeners on NeoForge.EVENT_BUS; DeliveryTest
 * subscribes and checks both values for a delivered purchase.
 */
package com.brasara.centralcartmod.events;

import com.brasara.centralcartmod.api.models.Order;

import net.neoforged.bus.api.Event;

/**
 * Posted on NeoForge.EVENT_BUS on the server thread before a purchased command runs, so that other
 * mods can react to the order.
 */
public class OrderActivateEvent extends Event {
    private final String userId;
    private final Order order;

    public OrderActivateEvent(String userId, Order order) {
        this.userId = userId;
        this.order = order;
    }

    public String getUserId() {
        return userId;
    }

    public Order getOrder() {
        return order;
    }
}
