/*
 * Stand-in for the IntelliJ Platform's ProjectManager: gives the default project, which has no
 * base folder.
 */
package com.intellij.openapi.project;

public class ProjectManager {

    private static final ProjectManager INSTANCE = new ProjectManager();
    private final Project defaultProject = new Project(null);

    public static ProjectManager getInstance() {
        return INSTANCE;
    }

    public Project getDefaultProject() {
        return defaultProject;
    }
}
