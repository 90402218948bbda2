package org.ow2.petals.jmx.api.impl.junit.extensions.api;

import org.ow2.petals.jmx.api.api.JMXClient;

/**
 * The JMX client that a test gets in its EmbeddedJmxClientExtension field.
 */
public interface EmbeddedJmxClient extends JMXClient {

    /**
     * Any exception thrown here, such as a refused login, makes the test run fail.
     */
    void init() throws Exception;
}
