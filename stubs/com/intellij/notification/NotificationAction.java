/*
 * Stand-in for the IntelliJ Platform's NotificationAction: a named button of a notification.
 */
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnActionEvent;

public abstract class NotificationAction {

    private final String text;

    protected NotificationAction(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public abstract void actionPerformed(AnActionEvent e, Notification notification);
}
