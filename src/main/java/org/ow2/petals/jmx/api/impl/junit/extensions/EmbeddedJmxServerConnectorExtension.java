package org.ow2.petals.jmx.api.impl.junit.extensions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.junit.jupiter.api.extension.ExtendWith;
import org.ow2.petals.jmx.api.impl.junit.extensions.impl.EmbeddedJmxServerConnectorExtensionImpl;

/**
 * Fills the annotated EmbeddedJmxServerConnector field with a JMX server connector started on
 * jmxPort, for the class (static field) or for each test (instance field).
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@ExtendWith(EmbeddedJmxServerConnectorExtensionImpl.class)
public @interface EmbeddedJmxServerConnectorExtension {

    /**
     * The RMI registry is created on this port, so it must be free when the class or test starts.
     */
    int jmxPort();

    /**
     * The accepted credentials; none means no authentication.
     */
    JmxCredential[] jmxCredentials() default {};
}
