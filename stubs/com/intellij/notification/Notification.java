/*
 * Stand-in for the IntelliJ Platform's Notification: its group, text, icon and buttons, and
 * whether its balloon is hidden and it has expired.
 */
package com.intellij.notification;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class Notification {

    private final String groupId;
    private final String content;
    private final NotificationType type;
    private final List<NotificationAction> actions = new ArrayList<>();
    private Icon icon;
    private boolean balloonHidden;
    private boolean expired;

    public Notification(String groupId, String content, NotificationType type) {
        this.groupId = groupId;
        this.content = content;
        this.type = type;
    }

    public Notification setIcon(Icon icon) {
        this.icon = icon;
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
        balloonHidden = true;
    }

    public void expire() {
        expired = true;
    }

    public boolean isExpired() {
        return expired;
    }
}
