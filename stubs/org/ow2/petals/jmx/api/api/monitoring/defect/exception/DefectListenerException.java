// Stand-in for the JMX client API (see README): a checked exception.
package org.ow2.petals.jmx.api.api.monitoring.defect.exception;

public class DefectListenerException extends Exception {

    public DefectListenerException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
