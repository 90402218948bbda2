package org.ow2.petals.jmx.api.impl.junit.extensions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.junit.jupiter.api.extension.ExtendWith;
import org.ow2.petals.jmx.api.impl.junit.extensions.impl.EmbeddedJmxClientExtensionImpl;

/**
 * Fills the annotated EmbeddedJmxClient field with a JMX client connected to jmxHost:jmxPort, for
 * the class (static field) or for each test (instance field).
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@ExtendWith(EmbeddedJmxClientExtensionImpl.class)
public @interface EmbeddedJmxClientExtension {

    String jmxHost() default "localhost";

    /**
     * No default, so every client field has to name the port its server listens on.
     */
    int jmxPort();

    /**
     * The empty defaults suit a server connector declared without jmxCredentials, since that one
     * installs no authenticator.
     */
    String username() default "";

    String password() default "";
}
