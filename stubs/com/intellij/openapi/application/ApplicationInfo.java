/*
 * Stand-in for the IntelliJ Platform's ApplicationInfo: the IDE version comes from the idea.version
 * system property (major.minor, 2025.1 when unset), so a run can play an older IDE.
 */
package com.intellij.openapi.application;

public class ApplicationInfo {

    private static final ApplicationInfo INSTANCE = new ApplicationInfo();

    public static ApplicationInfo getInstance() {
        return INSTANCE;
    }

    public String getMajorVersion() {
        return System.getProperty("idea.version", "2025.1").split("\\.")[0];
    }

    public String getMinorVersion() {
        String[] parts = System.getProperty("idea.version", "2025.1").split("\\.");
        return parts.length > 1 ? parts[1] : "0";
    }
}
