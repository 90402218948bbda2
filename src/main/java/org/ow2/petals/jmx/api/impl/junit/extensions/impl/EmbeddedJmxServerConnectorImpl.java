package org.ow2.petals.jmx.api.impl.junit.extensions.impl;

import java.lang.management.ManagementFactory;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.ow2.petals.jmx.api.impl.junit.extensions.api.EmbeddedJmxServerConnector;

/**
 * JMX connector server over the platform MBean server, started in init() on an RMI registry of its
 * own. Being a CloseableResource, it is closed by the JUnit store it is put in.
 */
public class EmbeddedJmxServerConnectorImpl implements EmbeddedJmxServerConnector, ExtensionContext.Store.CloseableResource {

    private final int jmxPort;

    /**
     * {username, password} pairs, a null password accepting an empty or no one.
     */
    private final String[][] credentials;

    private Registry registry;

    private JMXConnectorServer jmxConnectorServer;

    /**
     * Only keeps the settings; nothing is opened until init().
     */
    public EmbeddedJmxServerConnectorImpl(final int jmxPort, final String[][] credentials) {
        this.jmxPort = jmxPort;
        this.credentials = credentials;
    }

    @Override
    public void init() throws Exception {
        this.registry = LocateRegistry.createRegistry(this.jmxPort);
        final Map<String, Object> environment = new HashMap<>();
        // With no credentials no authenticator is installed, so the connector server accepts any
        // username and password.
        if (this.credentials.length > 0) {
            environment.put(JMXConnectorServer.AUTHENTICATOR, (JMXAuthenticator) this::authenticate);
        }
        // The connector is bound as jmxrmi in that registry. Clients must use the same port and
        // name.
        final JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + this.jmxPort + "/jmxrmi");
        this.jmxConnectorServer = JMXConnectorServerFactory.newJMXConnectorServer(url, environment,
                ManagementFactory.getPlatformMBeanServer());
        this.jmxConnectorServer.start();
    }

    /**
     * Credentials arrive as whatever object the client sent, and only a two-element String array
     * can match. The first matching pair wins. For example {"guest", ""} and {"guest", null} both
     * match a stored {"guest", null}, but {"guest", "x"} does not. Anything else ends in
     * SecurityException.
     */
    private Subject authenticate(final Object credentials) {
        if (credentials instanceof String[] given && given.length == 2) {
            for (final String[] credential : this.credentials) {
                final boolean noPassword = credential[1] == null && (given[1] == null || given[1].isEmpty());
                if (credential[0].equals(given[0]) && (noPassword || Objects.equals(credential[1], given[1]))) {
                    // The empty Subject carries no principals; it only marks the login as
                    // accepted.
                    return new Subject();
                }
            }
        }
        throw new SecurityException("Invalid JMX credentials");
    }

    @Override
    public void close() throws Throwable {
        // The connector is stopped before its registry is unexported. Forced unexporting frees the
        // port even while calls are in progress, so the next class can reuse it.
        this.jmxConnectorServer.stop();
        UnicastRemoteObject.unexportObject(this.registry, true);
    }
}
