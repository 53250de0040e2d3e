/*
 * Stand-in for the IntelliJ Platform's VirtualFile: a local file, its path absolute and with
 * forward slashes; two instances for one path are equal.
 */
package com.intellij.openapi.vfs;

import java.io.File;

public class VirtualFile {

    private final File file;

    public VirtualFile(File file) {
        this.file = file.toPath().toAbsolutePath().normalize().toFile();
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getPath().replace('\\', '/');
    }

    public boolean isValid() {
        return file.exists();
    }

    public boolean isWritable() {
        return file.canWrite();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof VirtualFile other && other.file.equals(file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }

    @Override
    public String toString() {
        return getPath();
    }
}
