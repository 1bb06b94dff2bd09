package org.example.orders;

import java.util.Calendar;

/**
 * The service side's interface of the example WSDL.
 */
public interface OrderService {

    /**
     * This is the only method; callers take getMethods()[0] as this one.
     */
    String placeOrder(Order order, int quantity, int[] sizes, Calendar deliveryDate, boolean gift)
            throws OrderRefused;
}
