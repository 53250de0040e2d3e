/*
 * Stand-in for the IntelliJ Platform's Project, a plain class here: a base folder, an open or
 * disposed state, project services created once, and the project's own message bus.
 */
package com.intellij.openapi.project;

import com.intellij.openapi.application.Application;
import com.intellij.util.messages.MessageBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Project {

    private final String basePath;
    private final MessageBus messageBus = new MessageBus();
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private volatile boolean disposed;

    public Project(String basePath) {
        this.basePath = basePath;
    }

    public String getBasePath() {
        return basePath;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public boolean isOpen() {
        return !disposed;
    }

    public boolean isInitialized() {
        return !disposed;
    }

    /**
     * Closes the project: it is disposed and no longer open.
     */
    public void dispose() {
        disposed = true;
    }

    public <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(services.computeIfAbsent(serviceClass, c -> Application.newService(c, this)));
    }

    public MessageBus getMessageBus() {
        return messageBus;
    }
}
