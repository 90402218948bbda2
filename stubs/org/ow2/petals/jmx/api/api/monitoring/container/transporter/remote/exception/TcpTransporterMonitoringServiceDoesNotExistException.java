// Stand-in for the JMX client API (see README): a checked exception.
package org.ow2.petals.jmx.api.api.monitoring.container.transporter.remote.exception;

public class TcpTransporterMonitoringServiceDoesNotExistException extends Exception {

    public TcpTransporterMonitoringServiceDoesNotExistException(final String message) {
        super(message);
    }
}
