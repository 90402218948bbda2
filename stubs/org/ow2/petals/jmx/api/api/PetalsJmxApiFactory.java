// Stand-in for the JMX client API (see README): connects a RemoteJMXClient over the JDK's RMI
// connector.
package org.ow2.petals.jmx.api.api;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.ow2.petals.jmx.api.api.exception.ConnectionErrorException;

public class PetalsJmxApiFactory {

    private static PetalsJmxApiFactory instance;

    public static synchronized PetalsJmxApiFactory getInstance() {
        if (instance == null) {
            instance = new PetalsJmxApiFactory();
        }
        return instance;
    }

    public static synchronized void close() {
        instance = null;
    }

    public JMXClient createJMXClient(final String host, final int port, final String username, final String password)
            throws ConnectionErrorException {
        try {
            final InetAddress address = InetAddress.getByName(host);
            final JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + host + ":" + port + "/jmxrmi");
            final JMXConnector connector = JMXConnectorFactory.connect(url,
                    Map.of(JMXConnector.CREDENTIALS, new String[] { username, password }));
            return new RemoteJMXClient(connector, address, port, username, password);
        } catch (final IOException | SecurityException e) {
            throw new ConnectionErrorException("Cannot connect to JMX server " + host + ":" + port, e);
        }
    }
}
