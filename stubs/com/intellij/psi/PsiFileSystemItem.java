/*
 * Stand-in for the IntelliJ Platform's PsiFileSystemItem.
 */
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFileSystemItem extends PsiElement {

    VirtualFile getVirtualFile();
}
