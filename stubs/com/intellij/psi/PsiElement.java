/*
 * Stand-in for the IntelliJ Platform's PsiElement.
 */
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public interface PsiElement {

    Project getProject();
}
