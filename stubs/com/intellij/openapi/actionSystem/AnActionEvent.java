/*
 * Stand-in for the IntelliJ Platform's AnActionEvent: the click that starts an action.
 */
package com.intellij.openapi.actionSystem;

public class AnActionEvent {
}
