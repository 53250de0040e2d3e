/*
 * Notification button that opens the caches-management documentation page in the browser through
 * BrowserUtil, ignoring both the event and the notification.
 */
package dravarel.intellij.extraidetweaks2026a1a6;

import com.intellij.ide.BrowserUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

class CacheDocsAction extends NotificationAction {

    CacheDocsAction(String name) {
        super(name);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
        // The page address is fixed in code rather than taken from the resource bundle.
        BrowserUtil.browse("https://tools-docs.example/ij-extra-tools-pack-docs/extra-ide-tweaks-ide-caches-management.html");
    }

}
