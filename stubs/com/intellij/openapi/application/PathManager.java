/*
 * Stand-in for the IntelliJ Platform's PathManager: the system folder is the idea.system.path
 * property (a folder under the temporary directory when unset), and plugins are downloaded to its
 * plugins subfolder.
 */
package com.intellij.openapi.application;

import java.io.File;

public class PathManager {

    public static String getPluginTempPath() {
        String systemPath = System.getProperty("idea.system.path",
                new File(System.getProperty("java.io.tmpdir"), "idea-system").getPath());
        return new File(systemPath, "plugins").getPath();
    }
}
