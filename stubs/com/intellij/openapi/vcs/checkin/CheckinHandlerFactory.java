/*
 * Stand-in for the IntelliJ Platform's CheckinHandlerFactory: makes a check for each commit.
 */
package com.intellij.openapi.vcs.checkin;

import com.intellij.openapi.vcs.CheckinProjectPanel;
import com.intellij.openapi.vcs.changes.CommitContext;

public abstract class CheckinHandlerFactory {

    public abstract CheckinHandler createHandler(CheckinProjectPanel panel, CommitContext commitContext);
}
