/*
 * Stand-in for the IntelliJ Platform's CheckinProjectPanel, a plain class here: the project and
 * the changes selected for commit.
 */
package com.intellij.openapi.vcs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.changes.Change;

import java.util.Collection;

public class CheckinProjectPanel {

    private final Project project;
    private final Collection<Change> selectedChanges;

    public CheckinProjectPanel(Project project, Collection<Change> selectedChanges) {
        this.project = project;
        this.selectedChanges = selectedChanges;
    }

    public Project getProject() {
        return project;
    }

    public Collection<Change> getSelectedChanges() {
        return selectedChanges;
    }
}
