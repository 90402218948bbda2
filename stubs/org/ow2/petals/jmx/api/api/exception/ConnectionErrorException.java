// Stand-in for the JMX client API (see README): a checked exception.
package org.ow2.petals.jmx.api.api.exception;

public class ConnectionErrorException extends Exception {

    public ConnectionErrorException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
