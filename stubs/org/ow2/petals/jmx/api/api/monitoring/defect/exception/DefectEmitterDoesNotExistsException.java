// Stand-in for the JMX client API (see README): a checked exception.
package org.ow2.petals.jmx.api.api.monitoring.defect.exception;

public class DefectEmitterDoesNotExistsException extends Exception {

    public DefectEmitterDoesNotExistsException(final String message) {
        super(message);
    }
}
