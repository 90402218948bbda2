// Stand-in for the JMX client API (see README): the methods that its callers use.
package org.ow2.petals.jmx.api.api;

import java.net.InetAddress;

import javax.management.ObjectName;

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

public interface JMXClient {

    InetAddress getHost() throws NotRemoteJMXClientException;

    int getPort() throws NotRemoteJMXClientException;

    String getUsername() throws NotRemoteJMXClientException;

    String getPassword() throws NotRemoteJMXClientException;

    PetalsAdminServiceClient getPetalsAdminServiceClient() throws PetalsAdminDoesNotExistException,
            PetalsAdminServiceErrorException, ConnectionErrorException;

    AdminServiceClient getAdminServiceClient() throws AdminDoesNotExistException, AdminServiceErrorException,
            ConnectionErrorException;

    InstallationServiceClient getInstallationServiceClient() throws InstallationServiceDoesNotExistException,
            InstallationServiceErrorException, ConnectionErrorException;

    DeploymentServiceClient getDeploymentServiceClient() throws DeploymentServiceDoesNotExistException,
            DeploymentServiceErrorException, ConnectionErrorException;

    ComponentClient getComponentClient(String componentName) throws ComponentDoesNotExistException,
            ComponentErrorException, ConnectionErrorException;

    ComponentClient getComponentClient(ObjectName componentMBeanName) throws ComponentDoesNotExistException,
            ComponentErrorException, ConnectionErrorException;

    InstallerComponentClient getInstallerComponentClient(String componentName)
            throws InstallerComponentDoesNotExistException, ComponentErrorException, ConnectionErrorException;

    EndpointDirectoryClient getEndpointDirectoryClient() throws ConnectionErrorException,
            EndpointDirectoryServiceDoesNotExistException, EndpointDirectoryServiceErrorException;

    SystemMonitoringServiceClient getSystemMonitoringServiceClient() throws ConnectionErrorException,
            SystemMonitoringDoesNotExistException, SystemMonitoringServiceErrorException;

    LoggerServiceClient getLoggerServiceClient() throws LoggerServiceErrorException,
            LoggerServiceDoesNotExistException, ConnectionErrorException;

    LocalTransporterMonitoringServiceClient getLocalTransporterMonitoringServiceClient()
            throws LocalTransporterMonitoringServiceErrorException, LocalTransporterMonitoringServiceDoesNotExistException,
            ConnectionErrorException;

    TcpTransporterMonitoringServiceClient getTcpTransporterMonitoringServiceClient()
            throws TcpTransporterMonitoringServiceErrorException, TcpTransporterMonitoringServiceDoesNotExistException,
            ConnectionErrorException;

    ComponentMonitoringServiceClient getComponentMonitoringServiceClient(String componentIdentifier)
            throws ComponentMonitoringServiceErrorException, ComponentMonitoringServiceDoesNotExistException,
            ConnectionErrorException;

    PetalsBcSoapMonitoringServiceClient getPetalsBcSoapMonitoringServiceClient(String componentIdentifier)
            throws ComponentMonitoringServiceErrorException, ComponentMonitoringServiceDoesNotExistException,
            ConnectionErrorException;

    SeFlowableMonitoringServiceClient getSeFlowableMonitoringServiceClient(String componentIdentifier)
            throws ComponentMonitoringServiceErrorException, ComponentMonitoringServiceDoesNotExistException,
            ConnectionErrorException;

    void subscribeToComponentMonitoringService(String componentIdentifier, DefectListener defectListener,
            DefectFilter defectFilter) throws DefectListenerException, DefectEmitterDoesNotExistsException;

    void unsubscribeToComponentMonitoringService(String componentIdentifier) throws NoDefectListenerException,
            DefectEmitterDoesNotExistsException, DefectListenerException;

    TopologyServiceClient getTopologyServiceClient() throws TopologyServiceErrorException,
            TopologyServiceDoesNotExistException, ConnectionErrorException;

    void disconnect() throws ConnectionErrorException;
}
