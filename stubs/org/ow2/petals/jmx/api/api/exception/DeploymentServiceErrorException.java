// Stand-in for the JMX client API (see README): a checked exception.
package org.ow2.petals.jmx.api.api.exception;

public class DeploymentServiceErrorException extends Exception {

    public DeploymentServiceErrorException(final String message) {
        super(message);
    }
}
