// Stand-in for the JMX client API (see README): a checked exception.
package org.ow2.petals.jmx.api.api.exception;

public class NotRemoteJMXClientException extends Exception {

    public NotRemoteJMXClientException(final String message) {
        super(message);
    }
}
