// Stand-in for the JMX client API (see README): a JMXClient on an open JMX connection. Each getter
// binds a proxy to the MBean named JMXClient:type=service,name=<service> (type=component,
// type=installer or type=monitoring, name=<component>, for the component ones), or throws its
// DoesNotExist exception when no such MBean is registered.
package org.ow2.petals.jmx.api.api;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.management.JMX;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;

import org.ow2.petals.jmx.api.api.exception.AdminDoesNotExistException;
import org.ow2.petals.jmx.api.api.exception.ComponentDoesNotExistException;
import org.ow2.petals.jmx.api.api.exception.ConnectionErrorException;
import org.ow2.petals.jmx.api.api.exception.DeploymentServiceDoesNotExistException;
import org.ow2.petals.jmx.api.api.exception.EndpointDirectoryServiceDoesNotExistException;
import org.ow2.petals.jmx.api.api.exception.InstallationServiceDoesNotExistException;
import org.ow2.petals.jmx.api.api.exception.InstallerComponentDoesNotExistException;
import org.ow2.petals.jmx.api.api.exception.LoggerServiceDoesNotExistException;
import org.ow2.petals.jmx.api.api.exception.PetalsAdminDoesNotExistException;
import org.ow2.petals.jmx.api.api.exception.SystemMonitoringDoesNotExistException;
import org.ow2.petals.jmx.api.api.exception.TopologyServiceDoesNotExistException;
import org.ow2.petals.jmx.api.api.monitoring.component.framework.ComponentMonitoringServiceClient;
import org.ow2.petals.jmx.api.api.monitoring.component.framework.exception.ComponentMonitoringServiceDoesNotExistException;
import org.ow2.petals.jmx.api.api.monitoring.component.se.flowable.SeFlowableMonitoringServiceClient;
import org.ow2.petals.jmx.api.api.monitoring.component.soap.PetalsBcSoapMonitoringServiceClient;
import org.ow2.petals.jmx.api.api.monitoring.container.transporter.local.LocalTransporterMonitoringServiceClient;
import org.ow2.petals.jmx.api.api.monitoring.container.transporter.local.exception.LocalTransporterMonitoringServiceDoesNotExistException;
import org.ow2.petals.jmx.api.api.monitoring.container.transporter.remote.TcpTransporterMonitoringServiceClient;
import org.ow2.petals.jmx.api.api.monitoring.container.transporter.remote.exception.TcpTransporterMonitoringServiceDoesNotExistException;
import org.ow2.petals.jmx.api.api.monitoring.defect.DefectFilter;
import org.ow2.petals.jmx.api.api.monitoring.defect.DefectListener;
import org.ow2.petals.jmx.api.api.monitoring.defect.exception.DefectEmitterDoesNotExistsException;
import org.ow2.petals.jmx.api.api.monitoring.defect.exception.DefectListenerException;
import org.ow2.petals.jmx.api.api.monitoring.defect.exception.NoDefectListenerException;

class RemoteJMXClient implements JMXClient {

    private record Subscription(DefectListener listener, DefectFilter filter) {
    }

    private final JMXConnector connector;

    private final InetAddress host;

    private final int port;

    private final String username;

    private final String password;

    private final Map<String, Subscription> subscriptions = new HashMap<>();

    RemoteJMXClient(final JMXConnector connector, final InetAddress host, final int port, final String username,
            final String password) {
        this.connector = connector;
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    private static ObjectName name(final String type, final String name) {
        try {
            return new ObjectName("JMXClient:type=" + type + ",name=" + name);
        } catch (final MalformedObjectNameException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private <T, E extends Exception> T bind(final ObjectName name, final Class<T> type,
            final Function<String, E> doesNotExist) throws E, ConnectionErrorException {
        try {
            final MBeanServerConnection connection = this.connector.getMBeanServerConnection();
            if (connection.isRegistered(name)) {
                return JMX.newMBeanProxy(connection, name, type);
            }
        } catch (final IOException e) {
            throw new ConnectionErrorException("JMX connection failed", e);
        }
        throw doesNotExist.apply("No MBean registered as " + name);
    }

    @Override
    public InetAddress getHost() {
        return this.host;
    }

    @Override
    public int getPort() {
        return this.port;
    }

    @Override
    public String getUsername() {
        return this.username;
    }

    @Override
    public String getPassword() {
        return this.password;
    }

    @Override
    public PetalsAdminServiceClient getPetalsAdminServiceClient()
            throws PetalsAdminDoesNotExistException, ConnectionErrorException {
        return bind(name("service", "PetalsAdmin"), PetalsAdminServiceClient.class, PetalsAdminDoesNotExistException::new);
    }

    @Override
    public AdminServiceClient getAdminServiceClient() throws AdminDoesNotExistException, ConnectionErrorException {
        return bind(name("service", "Admin"), AdminServiceClient.class, AdminDoesNotExistException::new);
    }

    @Override
    public InstallationServiceClient getInstallationServiceClient()
            throws InstallationServiceDoesNotExistException, ConnectionErrorException {
        return bind(name("service", "Installation"), InstallationServiceClient.class,
                InstallationServiceDoesNotExistException::new);
    }

    @Override
    public DeploymentServiceClient getDeploymentServiceClient()
            throws DeploymentServiceDoesNotExistException, ConnectionErrorException {
        return bind(name("service", "Deployment"), DeploymentServiceClient.class,
                DeploymentServiceDoesNotExistException::new);
    }

    @Override
    public ComponentClient getComponentClient(final String componentName)
            throws ComponentDoesNotExistException, ConnectionErrorException {
        return getComponentClient(name("component", componentName));
    }

    @Override
    public ComponentClient getComponentClient(final ObjectName componentMBeanName)
            throws ComponentDoesNotExistException, ConnectionErrorException {
        return bind(componentMBeanName, ComponentClient.class, ComponentDoesNotExistException::new);
    }

    @Override
    public InstallerComponentClient getInstallerComponentClient(final String componentName)
            throws InstallerComponentDoesNotExistException, ConnectionErrorException {
        return bind(name("installer", componentName), InstallerComponentClient.class,
                InstallerComponentDoesNotExistException::new);
    }

    @Override
    public EndpointDirectoryClient getEndpointDirectoryClient()
            throws ConnectionErrorException, EndpointDirectoryServiceDoesNotExistException {
        return bind(name("service", "EndpointDirectory"), EndpointDirectoryClient.class,
                EndpointDirectoryServiceDoesNotExistException::new);
    }

    @Override
    public SystemMonitoringServiceClient getSystemMonitoringServiceClient()
            throws ConnectionErrorException, SystemMonitoringDoesNotExistException {
        return bind(name("service", "SystemMonitoring"), SystemMonitoringServiceClient.class,
                SystemMonitoringDoesNotExistException::new);
    }

    @Override
    public LoggerServiceClient getLoggerServiceClient() throws LoggerServiceDoesNotExistException, ConnectionErrorException {
        return bind(name("service", "Logger"), LoggerServiceClient.class, LoggerServiceDoesNotExistException::new);
    }

    @Override
    public LocalTransporterMonitoringServiceClient getLocalTransporterMonitoringServiceClient()
            throws LocalTransporterMonitoringServiceDoesNotExistException, ConnectionErrorException {
        return bind(name("service", "LocalTransporterMonitoring"), LocalTransporterMonitoringServiceClient.class,
                LocalTransporterMonitoringServiceDoesNotExistException::new);
    }

    @Override
    public TcpTransporterMonitoringServiceClient getTcpTransporterMonitoringServiceClient()
            throws TcpTransporterMonitoringServiceDoesNotExistException, ConnectionErrorException {
        return bind(name("service", "TcpTransporterMonitoring"), TcpTransporterMonitoringServiceClient.class,
                TcpTransporterMonitoringServiceDoesNotExistException::new);
    }

    @Override
    public ComponentMonitoringServiceClient getComponentMonitoringServiceClient(final String componentIdentifier)
            throws ComponentMonitoringServiceDoesNotExistException, ConnectionErrorException {
        return bind(name("monitoring", componentIdentifier), ComponentMonitoringServiceClient.class,
                ComponentMonitoringServiceDoesNotExistException::new);
    }

    @Override
    public PetalsBcSoapMonitoringServiceClient getPetalsBcSoapMonitoringServiceClient(final String componentIdentifier)
            throws ComponentMonitoringServiceDoesNotExistException, ConnectionErrorException {
        return bind(name("monitoring", componentIdentifier), PetalsBcSoapMonitoringServiceClient.class,
                ComponentMonitoringServiceDoesNotExistException::new);
    }

    @Override
    public SeFlowableMonitoringServiceClient getSeFlowableMonitoringServiceClient(final String componentIdentifier)
            throws ComponentMonitoringServiceDoesNotExistException, ConnectionErrorException {
        return bind(name("monitoring", componentIdentifier), SeFlowableMonitoringServiceClient.class,
                ComponentMonitoringServiceDoesNotExistException::new);
    }

    @Override
    public void subscribeToComponentMonitoringService(final String componentIdentifier, final DefectListener defectListener,
            final DefectFilter defectFilter) throws DefectListenerException, DefectEmitterDoesNotExistsException {
        try {
            bind(name("monitoring", componentIdentifier), ComponentMonitoringServiceClient.class,
                    DefectEmitterDoesNotExistsException::new);
        } catch (final ConnectionErrorException e) {
            throw new DefectListenerException("Cannot subscribe to " + componentIdentifier, e);
        }
        this.subscriptions.put(componentIdentifier, new Subscription(defectListener, defectFilter));
    }

    @Override
    public void unsubscribeToComponentMonitoringService(final String componentIdentifier) throws NoDefectListenerException {
        if (this.subscriptions.remove(componentIdentifier) == null) {
            throw new NoDefectListenerException("No defect listener for " + componentIdentifier);
        }
    }

    @Override
    public TopologyServiceClient getTopologyServiceClient() throws TopologyServiceDoesNotExistException, ConnectionErrorException {
        return bind(name("service", "Topology"), TopologyServiceClient.class, TopologyServiceDoesNotExistException::new);
    }

    @Override
    public void disconnect() throws ConnectionErrorException {
        try {
            this.connector.close();
        } catch (final IOException e) {
            throw new ConnectionErrorException("Cannot close the JMX connection", e);
        }
    }
}
