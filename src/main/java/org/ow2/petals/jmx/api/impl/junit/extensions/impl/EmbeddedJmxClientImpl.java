/*
 * Wraps a JMX client obtained from PetalsJmxApiFactory, using the host, port and credentials
 * supplied at construction, and exposes it both as the embedded client and as a plain JMXClient.
 * The constructor only records the settings, and init() creates the underlying client; every
 * JMXClient method forwards to that client, so none may be called before init(). As a store
 * CloseableResource, the instance is closed by JUnit when the context that stored it ends, which
 * disconnects the client and closes the factory.
 */
package org.ow2.petals.jmx.api.impl.junit.extensions.impl;

import java.net.InetAddress;

import javax.management.ObjectName;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.ow2.petals.jmx.api.api.AdminServiceClient;
import org.ow2.petals.jmx.api.api.ComponentClient;
import org.ow2.petals.jmx.api.api.DeploymentServiceClient;
import org.ow2.petals.jmx.api.api.EndpointDirectoryClient;
import org.ow2.petals.jmx.api.api.InstallationServiceClient;
import org.ow2.petals.jmx.api.api.InstallerComponentClient;
import org.ow2.petals.jmx.api.api.JMXClient;
import org.ow2.petals.jmx.api.api.LoggerServiceClient;
import org.ow2.petals.jmx.api.api.PetalsAdminServiceClient;
import org.ow2.petals.jmx.api.api.PetalsJmxApiFactory;
import org.ow2.petals.jmx.api.api.SystemMonitoringServiceClient;
import org.ow2.petals.jmx.api.api.TopologyServiceClient;
import org.ow2.petals.jmx.api.api.exception.AdminDoesNotExistException;
import org.ow2.petals.jmx.api.api.exception.AdminServiceErrorException;
import org.ow2.petals.jmx.api.api.exception.ComponentDoesNotExistException;
import org.ow2.petals.jmx.api.api.exception.ComponentErrorException;
import org.ow2.petals.jmx.api.api.exception.ConnectionErrorException;
import org.ow2.petals.jmx.api.api.exception.DeploymentServiceDoesNotExistException;
import org.ow2.petals.jmx.api.api.exception.DeploymentServiceErrorException;
import org.ow2.petals.jmx.api.api.exception.EndpointDirectoryServiceDoesNotExistException;
import org.ow2.petals.jmx.api.api.exception.EndpointDirectoryServiceErrorException;
import org.ow2.petals.jmx.api.api.exception.InstallationServiceDoesNotExistException;
import org.ow2.petals.jmx.api.api.exception.InstallationServiceErrorException;
import org.ow2.petals.jmx.api.api.exception.InstallerComponentDoesNotExistException;
import org.ow2.petals.jmx.api.api.exception.LoggerServiceDoesNotExistException;
import org.ow2.petals.jmx.api.api.exception.LoggerServiceErrorException;
import org.ow2.petals.jmx.api.api.exception.NotRemoteJMXClientException;
import org.ow2.petals.jmx.api.api.exception.PetalsAdminDoesNotExistException;
import org.ow2.petals.jmx.api.api.exception.PetalsAdminServiceErrorException;
import org.ow2.petals.jmx.api.api.exception.SystemMonitoringDoesNotExistException;
import org.ow2.petals.jmx.api.api.exception.SystemMonitoringServiceErrorException;
import org.ow2.petals.jmx.api.api.exception.TopologyServiceDoesNotExistException;
import org.ow2.petals.jmx.api.api.exception.TopologyServiceErrorException;
import org.ow2.petals.jmx.api.api.monitoring.component.framework.ComponentMonitoringServiceClient;
import org.ow2.petals.jmx.api.api.monitoring.component.framework.exception.ComponentMonitoringServiceDoesNotExistException;
import org.ow2.petals.jmx.api.api.monitoring.component.framework.exception.ComponentMonitoringServiceErrorException;
import org.ow2.petals.jmx.api.api.monitoring.component.se.flowable.SeFlowableMonitoringServiceClient;
import org.ow2.petals.jmx.api.api.monitoring.component.soap.PetalsBcSoapMonitoringServiceClient;
import org.ow2.petals.jmx.api.api.monitoring.container.transporter.local.LocalTransporterMonitoringServiceClient;
import org.ow2.petals.jmx.api.api.monitoring.container.transporter.local.exception.LocalTransporterMonitoringServiceDoesNotExistException;
import org.ow2.petals.jmx.api.api.monitoring.container.transporter.local.exception.LocalTransporterMonitoringServiceErrorException;
import org.ow2.petals.jmx.api.api.monitoring.container.transporter.remote.TcpTransporterMonitoringServiceClient;
import org.ow2.petals.jmx.api.api.monitoring.container.transporter.remote.exception.TcpTransporterMonitoringServiceDoesNotExistException;
import org.ow2.petals.jmx.api.api.monitoring.container.transporter.remote.exception.TcpTransporterMonitoringServiceErrorException;
import org.ow2.petals.jmx.api.api.monitoring.defect.DefectFilter;
import org.ow2.petals.jmx.api.api.monitoring.defect.DefectListener;
import org.ow2.petals.jmx.api.api.monitoring.defect.exception.DefectEmitterDoesNotExistsException;
import org.ow2.petals.jmx.api.api.monitoring.defect.exception.DefectListenerException;
import org.ow2.petals.jmx.api.api.monitoring.defect.exception.NoDefectListenerException;
import org.ow2.petals.jmx.api.impl.junit.extensions.api.EmbeddedJmxClient;

/**
 * Implementing CloseableResource is what makes the JUnit store call close() at the end of the
 * owning context.
 */
public class EmbeddedJmxClientImpl implements EmbeddedJmxClient, JMXClient, ExtensionContext.Store.CloseableResource {

    /**
     * Connection settings are kept unchanged from the annotation and are only read by init().
     */
    private final int jmxPort;

    private final String jmxHost;

    private final String jmxUsername;

    private final String jmxPassword;

    /**
     * Null until init() succeeds; every forwarding method dereferences it, so calling one earlier
     * throws a NullPointerException.
     */
    private JMXClient jmxClient;

    /**
     * No connection is made here, so building the instance cannot fail on network errors; those
     * surface from init().
     */
    public EmbeddedJmxClientImpl(final String hostname, final int jmxPort, final String username, final String password) {
        this.jmxHost = hostname;
        this.jmxPort = jmxPort;
        this.jmxUsername = username;
        this.jmxPassword = password;
    }

    @Override
    public void init() throws Exception {
        // Each call asks the factory singleton for a new client with the stored settings and
        // replaces the reference; any factory exception propagates to the caller.
        this.jmxClient = PetalsJmxApiFactory.getInstance().createJMXClient(this.jmxHost, this.jmxPort, this.jmxUsername,
                this.jmxPassword);
    }

    @Override
    public void close() throws Throwable {
        // Disconnects first, while the factory is still open; there is nothing to disconnect if
        // init() failed. If disconnect throws, the factory close below is skipped.
        if (this.jmxClient != null) {
            this.jmxClient.disconnect();
        }
        PetalsJmxApiFactory.close();
    }

    /**
     * The four connection getters return what the underlying client reports, not the constructor
     * arguments, and keep its NotRemoteJMXClientException contract.
     */
    @Override
    public InetAddress getHost() throws NotRemoteJMXClientException {
        return this.jmxClient.getHost();
    }

    @Override
    public int getPort() throws NotRemoteJMXClientException {
        return this.jmxClient.getPort();
    }

    @Override
    public String getUsername() throws NotRemoteJMXClientException {
        return this.jmxClient.getUsername();
    }

    @Override
    public String getPassword() throws NotRemoteJMXClientException {
        return this.jmxClient.getPassword();
    }

    /**
     * Each service getter forwards to the underlying client on every call and passes its
     * exceptions through unchanged, without caching the returned service client.
     */
    @Override
    public PetalsAdminServiceClient getPetalsAdminServiceClient() throws PetalsAdminDoesNotExistException,
            PetalsAdminServiceErrorException, ConnectionErrorException {
        return this.jmxClient.getPetalsAdminServiceClient();
    }

    @Override
    public AdminServiceClient getAdminServiceClient() throws AdminDoesNotExistException, AdminServiceErrorException,
            ConnectionErrorException {
        return this.jmxClient.getAdminServiceClient();
    }

    @Override
    public InstallationServiceClient getInstallationServiceClient() throws InstallationServiceDoesNotExistException,
            InstallationServiceErrorException, ConnectionErrorException {
        return this.jmxClient.getInstallationServiceClient();
    }

    @Override
    public DeploymentServiceClient getDeploymentServiceClient() throws DeploymentServiceDoesNotExistException,
            DeploymentServiceErrorException, ConnectionErrorException {
        return this.jmxClient.getDeploymentServiceClient();
    }

    /**
     * Component lookup by name; the overload below looks up by MBean ObjectName, and both return
     * the underlying client's result.
     */
    @Override
    public ComponentClient getComponentClient(final String componentName) throws ComponentDoesNotExistException,
            ComponentErrorException, ConnectionErrorException {
        return this.jmxClient.getComponentClient(componentName);
    }

    @Override
    public ComponentClient getComponentClient(ObjectName componentMBeanName) throws ComponentDoesNotExistException,
            ComponentErrorException, ConnectionErrorException {
        return this.jmxClient.getComponentClient(componentMBeanName);
    }

    /**
     * Returns the installer-side client for the named component, which is distinct from the
     * ComponentClient returned above.
     */
    @Override
    public InstallerComponentClient getInstallerComponentClient(String componentName)
            throws InstallerComponentDoesNotExistException, ComponentErrorException, ConnectionErrorException {
        return this.jmxClient.getInstallerComponentClient(componentName);
    }

    @Override
    public EndpointDirectoryClient getEndpointDirectoryClient() throws ConnectionErrorException,
            EndpointDirectoryServiceDoesNotExistException, EndpointDirectoryServiceErrorException {
        return this.jmxClient.getEndpointDirectoryClient();
    }

    @Override
    public SystemMonitoringServiceClient getSystemMonitoringServiceClient() throws ConnectionErrorException,
            SystemMonitoringDoesNotExistException, SystemMonitoringServiceErrorException {
        return this.jmxClient.getSystemMonitoringServiceClient();
    }

    @Override
    public LoggerServiceClient getLoggerServiceClient() throws LoggerServiceErrorException,
            LoggerServiceDoesNotExistException, ConnectionErrorException {
        return this.jmxClient.getLoggerServiceClient();
    }

    /**
     * Local and TCP transporter monitoring clients are obtained separately, each with its own
     * does-not-exist and error exceptions.
     */
    @Override
    public LocalTransporterMonitoringServiceClient getLocalTransporterMonitoringServiceClient()
            throws LocalTransporterMonitoringServiceErrorException, LocalTransporterMonitoringServiceDoesNotExistException,
            ConnectionErrorException {
        return this.jmxClient.getLocalTransporterMonitoringServiceClient();
    }

    @Override
    public TcpTransporterMonitoringServiceClient getTcpTransporterMonitoringServiceClient()
            throws TcpTransporterMonitoringServiceErrorException, TcpTransporterMonitoringServiceDoesNotExistException,
            ConnectionErrorException {
        return this.jmxClient.getTcpTransporterMonitoringServiceClient();
    }

    /**
     * The component identifier is passed through unchanged; the same applies to the SOAP and
     * Flowable variants below, which differ only in the returned client type.
     */
    @Override
    public ComponentMonitoringServiceClient getComponentMonitoringServiceClient(final String componentIdentifier)
            throws ComponentMonitoringServiceErrorException, ComponentMonitoringServiceDoesNotExistException,
            ConnectionErrorException {
        return this.jmxClient.getComponentMonitoringServiceClient(componentIdentifier);
    }

    @Override
    public PetalsBcSoapMonitoringServiceClient getPetalsBcSoapMonitoringServiceClient(final String componentIdentifier)
            throws ComponentMonitoringServiceErrorException, ComponentMonitoringServiceDoesNotExistException,
            ConnectionErrorException {
        return this.jmxClient.getPetalsBcSoapMonitoringServiceClient(componentIdentifier);
    }

    @Override
    public SeFlowableMonitoringServiceClient getSeFlowableMonitoringServiceClient(final String componentIdentifier)
            throws ComponentMonitoringServiceErrorException, ComponentMonitoringServiceDoesNotExistException,
            ConnectionErrorException {
        return this.jmxClient.getSeFlowableMonitoringServiceClient(componentIdentifier);
    }

    /**
     * The listener and filter are registered on the underlying client, so defect notifications
     * depend on that client staying connected until close().
     */
    @Override
    public void subscribeToComponentMonitoringService(final String componentIdentifier, final DefectListener defectListener,
            final DefectFilter defectFilter) throws DefectListenerException, DefectEmitterDoesNotExistsException {
        this.jmxClient.subscribeToComponentMonitoringService(componentIdentifier, defectListener, defectFilter);
    }

    /**
     * Removes the subscription by component identifier alone; the listener itself is not needed to
     * unsubscribe.
     */
    @Override
    public void unsubscribeToComponentMonitoringService(final String componentIdentifier) throws NoDefectListenerException,
            DefectEmitterDoesNotExistsException, DefectListenerException {
        this.jmxClient.unsubscribeToComponentMonitoringService(componentIdentifier);
    }

    @Override
    public TopologyServiceClient getTopologyServiceClient() throws TopologyServiceErrorException,
            TopologyServiceDoesNotExistException, ConnectionErrorException {
        return this.jmxClient.getTopologyServiceClient();
    }

    /**
     * Leaves jmxClient set, so a later close() still forwards disconnect to the same client before
     * closing the factory.
     */
    @Override
    public void disconnect() throws ConnectionErrorException {
        this.jmxClient.disconnect();
    }
}
