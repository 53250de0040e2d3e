/*
 * Stand-in for the IntelliJ Platform's Notifications: notify publishes on the application bus,
 * where the IDE shows it.
 */
package com.intellij.notification;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.util.messages.Topic;

public interface Notifications {

    Topic<Notifications> TOPIC = new Topic<>("Notifications", Notifications.class);

    void notify(Notification notification);

    class Bus {
        public static void notify(Notification notification) {
            ApplicationManager.getApplication().getMessageBus().syncPublisher(TOPIC).notify(notification);
        }
    }
}
