/*
 * Stand-in for the IntelliJ Platform's Notification: its group, text and buttons, and whether it
 * has expired; there is no balloon or icon to show.
 */
package com.intellij.notification;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class Notification {

    private final String groupId;
    private final String content;
    private final List<NotificationAction> actions = new ArrayList<>();
    private boolean expired;

    public Notification(String groupId, String content, NotificationType type) {
        this.groupId = groupId;
        this.content = content;
    }

    public Notification setIcon(Icon icon) {
        return this;
    }

    public Notification addAction(NotificationAction action) {
        actions.add(action);
        return this;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getContent() {
        return content;
    }

    public List<NotificationAction> getActions() {
        return actions;
    }

    public void hideBalloon() {
    }

    public void expire() {
        expired = true;
    }

    public boolean isExpired() {
        return expired;
    }
}
