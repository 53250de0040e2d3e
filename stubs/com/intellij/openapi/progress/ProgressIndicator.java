/*
 * Stand-in for the IntelliJ Platform's ProgressIndicator, a plain class here: nothing shows the
 * progress, so only whether the task was cancelled is kept.
 */
package com.intellij.openapi.progress;

public class ProgressIndicator {

    private volatile boolean canceled;

    public void setIndeterminate(boolean indeterminate) {
    }

    public void setFraction(double fraction) {
    }

    public void setText(String text) {
    }

    public void setText2(String text2) {
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
