/*
 * Plain mutable holder for an order's identifiers, status and customer name, with no checks in any
 * setter; OrderActivateEvent carries it to listeners, and the tests match an order by its external
 * id, such as ORDER-101.
 */
package com.brasara.centralcartmod.api.models;

/**
 * Pedido da loja ao qual um comando pertence.
 */
public class Order {
    private long id;
    private String externalId;
    private String status;
    private String customerName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
}
