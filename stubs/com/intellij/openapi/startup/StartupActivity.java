/*
 * Stand-in for the IntelliJ Platform's StartupActivity: run once a project has opened.
 */
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;

public interface StartupActivity {

    void runActivity(Project project);
}
