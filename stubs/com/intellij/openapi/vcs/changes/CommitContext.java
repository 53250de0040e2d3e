/*
 * Stand-in for the IntelliJ Platform's CommitContext: data shared by the checks of one commit.
 */
package com.intellij.openapi.vcs.changes;

public class CommitContext {
}
