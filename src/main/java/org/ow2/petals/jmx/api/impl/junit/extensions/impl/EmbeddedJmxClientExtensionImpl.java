/*
 * Injects a JMX client into each test-class field that carries the client extension annotation and
 * is declared exactly as the embedded client interface. beforeAll handles static fields once per
 * test class, and beforeEach handles non-static fields of every test instance, including enclosing
 * instances of nested test classes. For each field, the annotation's host, port, username and
 * password build an EmbeddedJmxClientImpl. The client is put into the extension store before it is
 * assigned to the field and initialised, so JUnit closes it when the owning context ends, even if
 * init fails.
 */
package org.ow2.petals.jmx.api.impl.junit.extensions.impl;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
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
import org.ow2.petals.jmx.api.impl.junit.extensions.EmbeddedJmxClientExtension;
import org.ow2.petals.jmx.api.impl.junit.extensions.api.EmbeddedJmxClient;

public class EmbeddedJmxClientExtensionImpl implements BeforeAllCallback, BeforeEachCallback {

    /**
     * Base namespace for this extension; each field gets its own child namespace from it, so its
     * entries never collide with other extensions' entries.
     */
    private static final ExtensionContext.Namespace NAMESPACE = ExtensionContext.Namespace
            .create(EmbeddedJmxClientExtensionImpl.class);

    /**
     * The same key is used for every field, which works only because each field is stored under
     * its own namespace.
     */
    private static final Class<EmbeddedJmxClient> KEY = EmbeddedJmxClient.class;

    @Override
    public void beforeAll(ExtensionContext context) throws Exception {
        // The class-level context is used here, so clients stored for static fields live until the
        // whole test class finishes.
        injectStaticFields(context, context.getRequiredTestClass());
    }

    @Override
    public void beforeEach(ExtensionContext context) throws Exception {
        // Each instance is scanned through its own runtime class, so fields declared in
        // superclasses and in enclosing instances are covered as well.
        context.getRequiredTestInstances().getAllInstances()
                .forEach(instance -> injectInstanceFields(context, instance));
    }

    private void injectStaticFields(ExtensionContext context, Class<?> testClass) {
        // Static fields have no owning instance, so null is passed as the target of Field.set.
        injectFields(context, null, testClass, ReflectionUtils::isStatic);
    }

    private void injectInstanceFields(ExtensionContext context, Object instance) {
        injectFields(context, instance, instance.getClass(), ReflectionUtils::isNotStatic);
    }

    private void injectFields(ExtensionContext context, Object testInstance, Class<?> testClass,
            Predicate<Field> predicate) {

        // The static or non-static predicate keeps the two passes apart, so a static field is
        // filled once in beforeAll and never again before each test.
        AnnotationUtils.findAnnotatedFields(testClass, EmbeddedJmxClientExtension.class, predicate).forEach(field -> {
            // The type is checked before anything is created; a mismatch ends the loop with an
            // ExtensionConfigurationException, and later fields are not injected.
            assertSupportedType("field", field.getType());
            try {
                String jmxHost = determineHostnameForField(field);
                int jmxPort = determineJmxPortForField(field);
                String username = determineUsernameForField(field);
                String password = determinePasswordForField(field);

                EmbeddedJmxClient jmxClient = new EmbeddedJmxClientImpl(jmxHost, jmxPort, username, password);
                // FieldContext defines no equals or hashCode, so every new instance yields a
                // distinct namespace; two annotated fields therefore keep separate clients under
                // the same KEY.
                ExtensionContext.Namespace namespace = NAMESPACE.append(new FieldContext(field));
                // Storing comes before init so JUnit's closing of CloseableResource values reaches
                // close() even when init throws; close() skips the disconnect when no client was
                // created.
                context.getStore(namespace).put(KEY, jmxClient);

                // makeAccessible lets private fields be filled; the field is set before the
                // connection is made, so it still holds the client if init fails.
                ReflectionUtils.makeAccessible(field).set(testInstance, jmxClient);
                jmxClient.init();
            } catch (Throwable t) {
                // Rethrows any Throwable, checked ones included, without wrapping, which stops
                // injection of the remaining fields.
                ExceptionUtils.throwAsUncheckedException(t);
            }
        });
    }

    private void assertSupportedType(String target, Class<?> type) {
        // Exact class comparison: a field declared as JMXClient, or as any other supertype or
        // subtype, is rejected, even though the implementation also implements JMXClient.
        if (type != EmbeddedJmxClient.class) {
            throw new ExtensionConfigurationException("Can only resolve @" + EmbeddedJmxClientExtension.class.getName()
                    + " " + target + " of type " + EmbeddedJmxClient.class.getName() + " but was: " + type.getName());
        }
    }

    private String determineHostnameForField(Field field) {
        // Each determine method looks the annotation up again; fields reaching here were selected
        // by that annotation, so the JUnitException only covers a call with an unannotated field.
        EmbeddedJmxClientExtension jmxApi = AnnotationUtils.findAnnotation(field, EmbeddedJmxClientExtension.class).orElseThrow(
                () -> new JUnitException("Field " + field + " must be annotated with @" + EmbeddedJmxClientExtension.class.getName()));
        return jmxApi.jmxHost();
    }

    private int determineJmxPortForField(Field field) {
        EmbeddedJmxClientExtension jmxApi = AnnotationUtils.findAnnotation(field, EmbeddedJmxClientExtension.class).orElseThrow(
                () -> new JUnitException("Field " + field + " must be annotated with @" + EmbeddedJmxClientExtension.class.getName()));
        return jmxApi.jmxPort();
    }

    private String determineUsernameForField(Field field) {
        EmbeddedJmxClientExtension jmxApi = AnnotationUtils.findAnnotation(field, EmbeddedJmxClientExtension.class).orElseThrow(
                () -> new JUnitException("Field " + field + " must be annotated with @" + EmbeddedJmxClientExtension.class.getName()));
        return jmxApi.username();
    }

    private String determinePasswordForField(Field field) {
        EmbeddedJmxClientExtension jmxApi = AnnotationUtils.findAnnotation(field, EmbeddedJmxClientExtension.class).orElseThrow(
                () -> new JUnitException("Field " + field + " must be annotated with @" + EmbeddedJmxClientExtension.class.getName()));
        return jmxApi.password();
    }

    /**
     * Gives Namespace.append a per-field part by exposing the field as the annotated element, and
     * relies on object identity for equality.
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
