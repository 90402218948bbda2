/*
 * Runs the two field-filling extensions end to end. The static server field starts a connector on
 * JMX_PORT that accepts two credentials, and both instance client fields connect to it before each
 * test. Each nested class is run as a separate JUnit run through failureOf, so a failed injection
 * there can be asserted without failing this class. Nested classes that use JMX_PORT rely on the
 * outer server still running while they execute.
 */
package org.ow2.petals.jmx.api.impl.junit.extensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.platform.engine.discovery.DiscoverySelectors.selectClass;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.util.Optional;

import javax.management.ObjectName;
import javax.management.timer.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtensionConfigurationException;
import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.testkit.engine.EngineTestKit;
import org.ow2.petals.jmx.api.api.exception.ConnectionErrorException;
import org.ow2.petals.jmx.api.api.exception.LoggerServiceDoesNotExistException;
import org.ow2.petals.jmx.api.impl.junit.extensions.api.EmbeddedJmxClient;
import org.ow2.petals.jmx.api.impl.junit.extensions.api.EmbeddedJmxServerConnector;

class EmbeddedJmxExtensionsTest {

    /**
     * Shared by the outer server and by every client, including WrongPassword and
     * ClientOfAnotherType.
     */
    private static final int JMX_PORT = 45011;

    /**
     * Only used by nested classes that start their own server, because JMX_PORT already has a
     * registry bound for this class's whole run.
     */
    private static final int OTHER_JMX_PORT = 45012;

    /**
     * Guest is declared without a password, which JmxCredential treats as none. The guest client
     * below connects with the default empty password.
     */
    @EmbeddedJmxServerConnectorExtension(jmxPort = JMX_PORT, jmxCredentials = {
            @JmxCredential(username = "admin", password = "secret"), @JmxCredential(username = "guest") })
    private static EmbeddedJmxServerConnector server;

    @EmbeddedJmxClientExtension(jmxPort = JMX_PORT, username = "admin", password = "secret")
    private EmbeddedJmxClient client;

    @EmbeddedJmxClientExtension(jmxPort = JMX_PORT, username = "guest")
    private EmbeddedJmxClient guest;

    @Test
    void clientReachesTheServerMBeans() throws Exception {
        assertEquals(InetAddress.getByName("localhost"), this.client.getHost());
        assertEquals(JMX_PORT, this.client.getPort());
        assertEquals("admin", this.client.getUsername());

        final ObjectName adminService = new ObjectName("JMXClient:type=service,name=Admin");
        // Puts an MBean on the platform server, which the connector exposes, under the name the
        // admin service getter looks up. No Logger MBean is registered, so that getter must throw.
        ManagementFactory.getPlatformMBeanServer().registerMBean(new Timer(), adminService);
        try {
            assertNotNull(this.client.getAdminServiceClient());
            assertThrows(LoggerServiceDoesNotExistException.class, this.client::getLoggerServiceClient);
        } finally {
            // Done in finally so a failed assertion does not leave the name registered; otherwise
            // a later registerMBean on it would throw InstanceAlreadyExistsException.
            ManagementFactory.getPlatformMBeanServer().unregisterMBean(adminService);
        }
    }

    @Test
    void credentialsAreChecked() throws Exception {
        assertEquals("guest", this.guest.getUsername());

        // The wrong password makes the class-level client fail to connect, and that run's first
        // failure must be the ConnectionErrorException itself.
        final Throwable failure = failureOf(WrongPassword.class).orElseThrow();
        assertInstanceOf(ConnectionErrorException.class, failure);
        assertEquals(0, failure.getSuppressed().length);
        // The field must be filled even though connecting failed.
        assertNotNull(WrongPassword.client);
    }

    @Test
    void serverPortIsFreeAgainAfterItsClass() {
        assertEquals(Optional.empty(), failureOf(ServerOnly.class));
        // A second run only passes if the first one's close unexported the registry on
        // OTHER_JMX_PORT, because createRegistry fails on a port that is still bound.
        assertEquals(Optional.empty(), failureOf(ServerOnly.class));
    }

    @Test
    void fieldsOfAnotherTypeAreRefused() {
        assertInstanceOf(ExtensionConfigurationException.class, failureOf(ServerOfAnotherType.class).orElseThrow());
        assertInstanceOf(ExtensionConfigurationException.class, failureOf(ClientOfAnotherType.class).orElseThrow());
    }

    private static Optional<Throwable> failureOf(final Class<?> testClass) {
        // Takes failed events of any kind, for a container or a test, and returns the first
        // throwable found. The Optional is empty when nothing failed.
        return EngineTestKit.engine("junit-jupiter").selectors(selectClass(testClass)).execute().allEvents().failed()
                .stream().flatMap(event -> event.getRequiredPayload(TestExecutionResult.class).getThrowable().stream())
                .findFirst();
    }

    static class WrongPassword {

        /**
         * Static, so the client is set up for the class and its failure is reported on the class
         * container rather than on the test.
         */
        @EmbeddedJmxClientExtension(jmxPort = JMX_PORT, username = "admin", password = "wrong")
        static EmbeddedJmxClient client;

        @Test
        void connected() {
        }
    }

    static class ServerOnly {

        @EmbeddedJmxServerConnectorExtension(jmxPort = OTHER_JMX_PORT)
        static EmbeddedJmxServerConnector server;

        @Test
        void started() {
        }
    }

    static class ServerOfAnotherType {

        @EmbeddedJmxServerConnectorExtension(jmxPort = OTHER_JMX_PORT)
        static Object server;

        @Test
        void started() {
        }
    }

    static class ClientOfAnotherType {

        @EmbeddedJmxClientExtension(jmxPort = JMX_PORT)
        Object client;

        @Test
        void connected() {
        }
    }
}
