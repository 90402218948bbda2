// Stand-in for the JMX client API (see README): a checked exception.
package org.ow2.petals.jmx.api.api.monitoring.container.transporter.local.exception;

public class LocalTransporterMonitoringServiceDoesNotExistException extends Exception {

    public LocalTransporterMonitoringServiceDoesNotExistException(final String message) {
        super(message);
    }
}
