/*
 * Stand-in for the IntelliJ Platform's FileEditor: the editor of one file, valid while its file
 * exists.
 */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

public class FileEditor {

    private final VirtualFile file;

    public FileEditor(VirtualFile file) {
        this.file = file;
    }

    public VirtualFile getFile() {
        return file;
    }

    public boolean isValid() {
        return file.isValid();
    }
}
