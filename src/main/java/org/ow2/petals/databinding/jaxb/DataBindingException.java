package org.ow2.petals.databinding.jaxb;

/**
 * Checked exception raised when a message cannot be bound to the Java types of a method.
 */
public class DataBindingException extends Exception {
    private static final long serialVersionUID = 1L;

    /** * Constructor DataBindingException */
    public DataBindingException(String message, Throwable cause) {
        // The cause stays reachable through getCause for the caller.
        super(message, cause);
    }

    /** * Constructor DataBindingException */
    public DataBindingException(String message) {
        super(message);
    }

    /** * Constructor DataBindingException */
    public DataBindingException(Throwable cause) {
        super(cause);
    }
}
