/*
 * Stand-in for the IntelliJ Platform's ProgressIndicator, a plain class here: keeps the progress
 * state and whether the task was cancelled.
 */
package com.intellij.openapi.progress;

public class ProgressIndicator {

    private volatile boolean canceled;
    private volatile double fraction;
    private volatile String text;
    private volatile String text2;

    public void setIndeterminate(boolean indeterminate) {
    }

    public void setFraction(double fraction) {
        this.fraction = fraction;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
