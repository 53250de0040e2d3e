/*
 * Stand-in for the IntelliJ Platform's PsiDirectory, a plain class here: a folder of a project.
 */
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class PsiDirectory implements PsiFileSystemItem {

    private final Project project;
    private final VirtualFile virtualFile;

    public PsiDirectory(Project project, VirtualFile virtualFile) {
        this.project = project;
        this.virtualFile = virtualFile;
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public VirtualFile getVirtualFile() {
        return virtualFile;
    }
}
