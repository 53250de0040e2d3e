/*
 * Notification button that starts the plugins cache purge and then dismisses the notification it
 * was built with; a failed purge shows an error dialog carrying the exception message.
 */
package dravarel.intellij.extraidetweaks2026a1a6;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.ui.Messages;

import dravarel.intellij.extraidetweaks.RunnableWithLateParam;

import org.jetbrains.annotations.NotNull;

class AcceptPurgeAction extends NotificationAction {

    final Notification notification;

    AcceptPurgeAction(String name, Notification notification) {
        super(name);
        this.notification = notification;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
        RunnableWithLateParam onError = new RunnableWithLateParam() {
            @Override
            public void run() {
                // getParam holds the message that purgePluginsCache set just before calling run.
                Messages.showErrorDialog("<html>Failed to delete plugins browser cache.<br>" +
                        "Error message:<br><code>" + getParam() + "</code></html>", "Error");
            }
        };
        PluginsBrowserCache.purgePluginsCache(() -> { /*ignored*/ }, onError);

        // Uses the stored notification rather than the callback argument; hiding and expiring it
        // keeps the button from being pressed again.
        this.notification.hideBalloon();
        this.notification.expire();
    }

}
