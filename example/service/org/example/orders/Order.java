/*
 * Bean whose fields mix Date, Calendar and a List of Date, so binding a request must turn XML
 * date-times into each of these forms.
 */
package org.example.orders;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The service side's bean, named as the JAXB class generated for the Order type.
 */
public class Order {

    private String customer;

    private Date created;

    private Calendar confirmed;

    private List<Date> reminders;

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

    public Calendar getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(Calendar confirmed) {
        this.confirmed = confirmed;
    }

    public List<Date> getReminders() {
        return reminders;
    }

    public void setReminders(List<Date> reminders) {
        this.reminders = reminders;
    }

    @Override
    public String toString() {
        // Prints both dates as instants, so created and confirmed must be set; a null one throws
        // NullPointerException.
        return "Order[customer=" + customer + ", created=" + created.toInstant() + ", confirmed="
                + confirmed.toInstant() + ", reminders=" + reminders + "]";
    }
}
