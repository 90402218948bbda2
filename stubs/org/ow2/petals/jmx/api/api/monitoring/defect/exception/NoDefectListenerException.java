// Stand-in for the JMX client API (see README): a checked exception.
package org.ow2.petals.jmx.api.api.monitoring.defect.exception;

public class NoDefectListenerException extends Exception {

    public NoDefectListenerException(final String message) {
        super(message);
    }
}
