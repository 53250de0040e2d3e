/*
 * Stand-in for the IntelliJ Platform's Application: creates each service class once, runs work on
 * a pooled thread or later on the Swing thread, and owns the application message bus.
 */
package com.intellij.openapi.application;

import com.intellij.util.messages.MessageBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

public class Application {

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private final MessageBus messageBus = new MessageBus();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ApplicationImpl pooled thread");
        thread.setDaemon(true);
        return thread;
    });

    public <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(services.computeIfAbsent(serviceClass, Application::newService));
    }

    public Future<?> executeOnPooledThread(Runnable action) {
        return pool.submit(action);
    }

    public void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    public MessageBus getMessageBus() {
        return messageBus;
    }

    /**
     * Creates a service the way the platform does: through a constructor taking the owner, else
     * through the no-argument one.
     */
    public static Object newService(Class<?> serviceClass, Object... owner) {
        try {
            for (var constructor : serviceClass.getDeclaredConstructors()) {
                if (constructor.getParameterCount() == owner.length) {
                    constructor.setAccessible(true);
                    return constructor.newInstance(owner);
                }
            }
            var constructor = serviceClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create service " + serviceClass.getName(), e);
        }
    }
}
