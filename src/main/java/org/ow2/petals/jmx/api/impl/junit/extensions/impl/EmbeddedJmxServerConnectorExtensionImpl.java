/*
 * Starts an embedded JMX server connector for each test-class field that carries the server
 * connector annotation and is declared exactly as the connector interface. beforeAll handles
 * static fields once per class, and beforeEach handles non-static fields of every test instance.
 * For each field, the annotation's port and credential list build an
 * EmbeddedJmxServerConnectorImpl, with empty passwords turned into null. The connector is stored
 * under a per-field namespace of the extension store, then assigned to the field, then
 * initialised.
 */
package org.ow2.petals.jmx.api.impl.junit.extensions.impl;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.extension.AnnotatedElementContext;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionConfigurationException;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.platform.commons.JUnitException;
import org.junit.platform.commons.util.AnnotationUtils;
import org.junit.platform.commons.util.ExceptionUtils;
import org.junit.platform.commons.util.ReflectionUtils;
import org.ow2.petals.jmx.api.impl.junit.extensions.EmbeddedJmxServerConnectorExtension;
import org.ow2.petals.jmx.api.impl.junit.extensions.JmxCredential;
import org.ow2.petals.jmx.api.impl.junit.extensions.api.EmbeddedJmxServerConnector;

public class EmbeddedJmxServerConnectorExtensionImpl implements BeforeAllCallback, BeforeEachCallback {

    /**
     * Base namespace; each field is given its own child namespace built from it.
     */
    private static final ExtensionContext.Namespace NAMESPACE = ExtensionContext.Namespace
            .create(EmbeddedJmxServerConnectorExtensionImpl.class);

    /**
     * One key shared by all fields, made distinct per field by the per-field namespace.
     */
    private static final Class<EmbeddedJmxServerConnector> KEY = EmbeddedJmxServerConnector.class;

    @Override
    public void beforeAll(ExtensionContext context) throws Exception {
        // The class-level context owns the connectors stored for static fields.
        injectStaticFields(context, context.getRequiredTestClass());
    }

    @Override
    public void beforeEach(ExtensionContext context) throws Exception {
        // getAllInstances also yields enclosing instances of nested classes, so their annotated
        // fields are filled before each test too.
        context.getRequiredTestInstances().getAllInstances()
                .forEach(instance -> injectInstanceFields(context, instance));
    }

    private void injectStaticFields(ExtensionContext context, Class<?> testClass) {
        // Static fields are set with a null target instance.
        injectFields(context, null, testClass, ReflectionUtils::isStatic);
    }

    private void injectInstanceFields(ExtensionContext context, Object instance) {
        injectFields(context, instance, instance.getClass(), ReflectionUtils::isNotStatic);
    }

    private void injectFields(ExtensionContext context, Object testInstance, Class<?> testClass,
            Predicate<Field> predicate) {

        // The predicate keeps static fields to beforeAll and non-static fields to beforeEach, so
        // neither kind is injected twice.
        AnnotationUtils.findAnnotatedFields(testClass, EmbeddedJmxServerConnectorExtension.class, predicate).forEach(field -> {
            assertSupportedType("field", field.getType());
            try {
                int jmxPort = determineJmxPortForField(field);
                // Each row is a two-element username/password pair, in the order the annotation
                // lists them.
                String[][] credentials = determineJmxCredentialsForField(field);

                EmbeddedJmxServerConnector jmxSrvCon = new EmbeddedJmxServerConnectorImpl(jmxPort, credentials);
                ExtensionContext.Namespace namespace = NAMESPACE.append(new FieldContext(field));
                // Stored before init, so the store holds the connector even when init throws.
                context.getStore(namespace).put(KEY, jmxSrvCon);

                ReflectionUtils.makeAccessible(field).set(testInstance, jmxSrvCon);
                // The field is assigned before init, so it keeps the connector if startup fails.
                jmxSrvCon.init();
            } catch (Throwable t) {
                // Rethrows any Throwable unchanged, checked ones included; fields not yet
                // processed stay unset.
                ExceptionUtils.throwAsUncheckedException(t);
            }
        });
    }

    private void assertSupportedType(String target, Class<?> type) {
        // Exact type match only; a supertype or subtype declaration fails with
        // ExtensionConfigurationException.
        if (type != EmbeddedJmxServerConnector.class) {
            throw new ExtensionConfigurationException(
                    "Can only resolve @" + EmbeddedJmxServerConnectorExtension.class.getName() + " " + target + " of type "
                    + EmbeddedJmxServerConnector.class.getName() + " but was: " + type.getName());
        }
    }

    private int determineJmxPortForField(Field field) {
        // Looks the annotation up again; the exception covers only a field that lacks it.
        EmbeddedJmxServerConnectorExtension jmxSrvCon = AnnotationUtils.findAnnotation(field, EmbeddedJmxServerConnectorExtension.class)
                .orElseThrow(() -> new JUnitException(
                        "Field " + field + " must be annotated with @" + EmbeddedJmxServerConnectorExtension.class.getName()));
        return jmxSrvCon.jmxPort();
    }

    private String[][] determineJmxCredentialsForField(Field field) {
        EmbeddedJmxServerConnectorExtension jmxSrvCon = AnnotationUtils.findAnnotation(field, EmbeddedJmxServerConnectorExtension.class)
                .orElseThrow(() -> new JUnitException(
                        "Field " + field + " must be annotated with @" + EmbeddedJmxServerConnectorExtension.class.getName()));

        // An empty password in the annotation means no password
        List<String[]> credentials = new ArrayList<>();
        // An annotation with no credentials yields a zero-row array; for example, credentials
        // (admin, "") and (user, secret) become [[admin, null], [user, secret]].
        for (JmxCredential jmxCredential : jmxSrvCon.jmxCredentials()) {
            credentials
                    .add(new String[] { jmxCredential.username(),
                    "".equals(jmxCredential.password()) ? null : jmxCredential.password() });
        }

        // The zero-sized array argument only sets the element type, so toArray allocates an array
        // sized to the list.
        return credentials.toArray(new String[0][0]);
    }

    /**
     * Per-field namespace part; with no equals override, each instance is equal only to itself.
     */
    private static class FieldContext implements AnnotatedElementContext {

        private final Field field;

        private FieldContext(Field field) {
            this.field = field;
        }

        @Override
        public AnnotatedElement getAnnotatedElement() {
            return this.field;
        }
    }
}
