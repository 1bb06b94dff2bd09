package org.example.orders;

import java.util.Date;
import java.util.List;

/**
 * The service side's bean, named as the JAXB class generated for the Order type.
 */
public class Order {

    private String customer;

    private Date created;

    private List<String> items;

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "Order[customer=" + customer + ", created=" + created.toInstant() + ", items=" + items + "]";
    }
}
