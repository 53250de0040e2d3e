/*
 * Stand-in for the IntelliJ Platform's VcsException.
 */
package com.intellij.openapi.vcs;

public class VcsException extends Exception {

    public VcsException(String message) {
        super(message);
    }
}
