/*
 * Stand-in for the IntelliJ Platform's FilePath, a plain class here: a path and its last name.
 */
package com.intellij.openapi.vcs;

public class FilePath {

    private final String path;

    public FilePath(String path) {
        this.path = path.replace('\\', '/');
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
