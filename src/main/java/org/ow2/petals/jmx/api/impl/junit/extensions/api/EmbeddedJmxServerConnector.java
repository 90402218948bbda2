package org.ow2.petals.jmx.api.impl.junit.extensions.api;

/**
 * The JMX server connector that a test gets in its EmbeddedJmxServerConnectorExtension field.
 */
public interface EmbeddedJmxServerConnector {

    /**
     * In the shown implementation this throws when the RMI port is already taken.
     */
    void init() throws Exception;
}
