package org.example.orders;

/**
 * The service side's exception, named as the JAXB class generated for the OrderRefused fault.
 */
public class OrderRefused extends Exception {

    private static final long serialVersionUID = 1L;

    private String reason;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String getMessage() {
        // The fault's reason is the message, so it is null until setReason is called.
        return reason;
    }
}
