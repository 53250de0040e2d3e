/*
 * Stand-in for the IntelliJ Platform's CheckinHandler: a check run before a commit.
 */
package com.intellij.openapi.vcs.checkin;

public abstract class CheckinHandler {

    public enum ReturnResult {
        COMMIT, CANCEL
    }

    public ReturnResult beforeCheckin() {
        return ReturnResult.COMMIT;
    }
}
