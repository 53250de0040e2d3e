/*
 * Stand-in for the IntelliJ Platform's WriteCommandAction: runs the change at once, as there is no
 * undo stack or write lock here.
 */
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

public class WriteCommandAction {

    public static void runWriteCommandAction(Project project, Runnable runnable) {
        runnable.run();
    }
}
