/*
 * Stand-in for the IntelliJ Platform's Task: a modal task runs on the caller's thread and is done
 * when queue() returns; a background task runs on a pooled thread. Either ends with onCancel when
 * its indicator was cancelled.
 */
package com.intellij.openapi.progress;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

public abstract class Task {

    protected Task(Project project, String title) {
    }

    public abstract void run(ProgressIndicator indicator);

    public void onCancel() {
    }

    public abstract void queue();

    void runWithIndicator() {
        ProgressIndicator indicator = new ProgressIndicator();
        run(indicator);
        if (indicator.isCanceled()) {
            onCancel();
        }
    }

    public abstract static class Modal extends Task {

        public Modal(Project project, String title, boolean canBeCancelled) {
            super(project, title);
        }

        @Override
        public void queue() {
            runWithIndicator();
        }
    }

    public abstract static class Backgroundable extends Task {

        public Backgroundable(Project project, String title, boolean canBeCancelled) {
            super(project, title);
        }

        @Override
        public void queue() {
            ApplicationManager.getApplication().executeOnPooledThread(this::runWithIndicator);
        }
    }
}
