// Stand-in for the JMX client API (see README): a checked exception.
package org.ow2.petals.jmx.api.api.monitoring.component.framework.exception;

public class ComponentMonitoringServiceErrorException extends Exception {

    public ComponentMonitoringServiceErrorException(final String message) {
        super(message);
    }
}
