package org.ow2.petals.jmx.api.impl.junit.extensions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A credential accepted by an EmbeddedJmxServerConnectorExtension. An empty password means none.
 */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface JmxCredential {

    String username();

    // This default lets a user, like the test's guest, log in without giving a password.
    String password() default "";
}
