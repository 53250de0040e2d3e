/*
 * Notification button that opens the plugins browser cache folder in the system file manager
 * through java.awt.Desktop, or, when the folder does not exist, shows an information dialog naming
 * its absolute path. The resource bundle given to the constructor supplies that dialog's title and
 * message.
 */
package dravarel.intellij.extraidetweaks2026a1a6;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.ui.Messages;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;

class ShowCacheFolderAction extends NotificationAction {

    final ResourceBundle bundle;

    ShowCacheFolderAction(String name, ResourceBundle bundle) {
        super(name);
        this.bundle = bundle;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
        File cachesFolder = new File(CachePaths.getPluginsCachePath());
        if (cachesFolder.exists()) {
            try {
                // A failure to open is only logged through the shared PluginsBrowserCache logger,
                // so the user gets no feedback.
                Desktop.getDesktop().open(cachesFolder);
            } catch (IOException ex) {
                PluginsBrowserCache.LOG.warn("Failed to open the plugins browser cache directory", ex);
            }
        } else {
            // The folder's absolute path is inserted into the bundle message with MessageFormat.
            Messages.showInfoMessage(
                    MessageFormat.format(bundle.getString("caches-management.btn.show-in-explorer.error-message"),
                            cachesFolder.getAbsolutePath()),
                    bundle.getString("caches-management.btn.show-in-explorer.error-title"));
        }
    }

}
