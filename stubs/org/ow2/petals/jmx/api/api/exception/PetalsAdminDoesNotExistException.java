// Stand-in for the JMX client API (see README): a checked exception.
package org.ow2.petals.jmx.api.api.exception;

public class PetalsAdminDoesNotExistException extends Exception {

    public PetalsAdminDoesNotExistException(final String message) {
        super(message);
    }
}
