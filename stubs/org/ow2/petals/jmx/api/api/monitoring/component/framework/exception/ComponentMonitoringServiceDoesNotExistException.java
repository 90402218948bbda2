// Stand-in for the JMX client API (see README): a checked exception.
package org.ow2.petals.jmx.api.api.monitoring.component.framework.exception;

public class ComponentMonitoringServiceDoesNotExistException extends Exception {

    public ComponentMonitoringServiceDoesNotExistException(final String message) {
        super(message);
    }
}
