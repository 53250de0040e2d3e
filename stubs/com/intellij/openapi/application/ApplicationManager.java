/*
 * Stand-in for the IntelliJ Platform's ApplicationManager: one application per JVM.
 */
package com.intellij.openapi.application;

public class ApplicationManager {

    private static final Application APPLICATION = new Application();

    public static Application getApplication() {
        return APPLICATION;
    }
}
