// Stand-in for the JMX client API (see README): an empty interface.
package org.ow2.petals.jmx.api.api;

public interface PetalsAdminServiceClient {
}
