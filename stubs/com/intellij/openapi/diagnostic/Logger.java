/*
 * Stand-in for the IntelliJ Platform's Logger, over java.util.logging.
 */
package com.intellij.openapi.diagnostic;

import java.util.logging.Level;

public class Logger {

    private final java.util.logging.Logger delegate;

    private Logger(String name) {
        delegate = java.util.logging.Logger.getLogger(name);
    }

    /**
     * Names the logger by the plain class name, unlike the IntelliJ Platform's Logger, which puts
     * a hash sign before the class name.
     */
    public static Logger getInstance(Class<?> cl) {
        return new Logger(cl.getName());
    }

    public boolean isDebugEnabled() {
        return delegate.isLoggable(Level.FINE);
    }

    public void debug(String message) {
        delegate.fine(message);
    }

    public void debug(String message, Throwable t) {
        delegate.log(Level.FINE, message, t);
    }

    public void info(String message) {
        delegate.info(message);
    }

    public void warn(String message) {
        delegate.warning(message);
    }

    public void warn(Throwable t) {
        delegate.log(Level.WARNING, t.toString(), t);
    }

    public void warn(String message, Throwable t) {
        delegate.log(Level.WARNING, message, t);
    }

    /**
     * Logs the stack trace only when debug logging is on.
     */
    public void warnWithDebug(String message, Throwable t) {
        delegate.log(Level.WARNING, message + ": " + t, isDebugEnabled() ? t : null);
    }

    public void error(Throwable t) {
        delegate.log(Level.SEVERE, t.toString(), t);
    }
}
