/*
 * Stand-in for the IntelliJ Platform's IconProvider: null leaves the icon to the platform.
 */
package com.intellij.ide;

import com.intellij.psi.PsiElement;

import javax.swing.Icon;

public abstract class IconProvider {

    public abstract Icon getIcon(PsiElement element, int flags);
}
