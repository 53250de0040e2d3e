/*
 * The plugins browser cache purge offer, as the startup activity makes it, and what its Accept
 * button purges.
 */
package dravarel.intellij.extraidetweaks2026a1a6;

import com.intellij.notification.Notification;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import dravarel.intellij.TestHost;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each test starts from a fresh temporary system folder holding a plugins cache that mixes files
 * the purge must keep (the broken-plugins index, the install script, a just-written archive and an
 * unrelated folder) with files it must count and delete.
 */
class PluginsBrowserCacheTest {

    /**
     * JUnit creates a new empty folder per test; through the idea.system.path property it becomes
     * the IDE system folder, so the plugins cache resolves to its plugins subfolder.
     */
    @TempDir
    Path systemDir;
    Path cacheDir;
    /**
     * Filled by the bus subscriber set up below; the tests poll it with a timeout because the
     * offer may arrive after the call returns.
     */
    final BlockingQueue<Notification> notifications = new LinkedBlockingQueue<>();

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
        // An offer needs a licence; the second test turns it off to show that no offer then
        // appears.
        TestHost.setLicensed(true);
        // With a threshold of 0 MB, any cache that counts at least one byte is above it.
        SettingsIDEService.getInstance().setEnablePurgePluginsCacheThresholdMB(0);
        // Cleared again in tearDown, so other tests never see this system folder.
        System.setProperty("idea.system.path", systemDir.toString());
        ApplicationManager.getApplication().getMessageBus().connect().subscribe(Notifications.TOPIC, notifications::add);

        cacheDir = Files.createDirectories(systemDir.resolve("plugins"));
        Files.writeString(cacheDir.resolve("brokenPlugins.json"), "[]");
        Files.writeString(cacheDir.resolve("action.script"), "install");
        Files.writeString(cacheDir.resolve("recent.jar"), "jar");
        Files.writeString(cacheDir.resolve("old.Zip"), "zip");
        // Dated 31 minutes back, unlike recent.jar written just now, so only this archive counts
        // as old and is purged.
        Files.setLastModifiedTime(cacheDir.resolve("old.Zip"), FileTime.from(Instant.now().minus(31, ChronoUnit.MINUTES)));
        Files.writeString(cacheDir.resolve("plugins.xml"), "<plugins/>");
        Files.writeString(Files.createDirectories(cacheDir.resolve("meta/a")).resolve("m.json"), "{}");
        Files.writeString(Files.createDirectories(cacheDir.resolve("imageCache")).resolve("i.png"), "png");
        Files.writeString(Files.createDirectories(cacheDir.resolve("other")).resolve("kept.txt"), "kept");
    }

    @AfterEach
    void tearDown() {
        System.clearProperty("idea.system.path");
    }

    @Test
    void offerAboveTheThresholdPurgesAllButIndexScriptsAndRecentArchives() throws Exception {
        new PluginStartupActivity().runActivity(new Project(systemDir.toString()));
        Notification notification = notifications.poll(5, TimeUnit.SECONDS);
        assertNotNull(notification);
        assertEquals("ExtraIDETweaks", notification.getGroupId());
        // zip 3 + plugins.xml 10 + meta 2 + imageCache 3 bytes
        assertTrue(notification.getContent().contains("18 B"), notification.getContent());
        assertEquals("Purge", notification.getActions().get(0).getText());

        // Clicks the first button, Purge; waitForEdt lets queued Swing-thread work finish before
        // the expiry and the files are checked.
        notification.getActions().get(0).actionPerformed(new AnActionEvent(), notification);
        TestHost.waitForEdt();
        assertTrue(notification.isExpired());
        for (String kept : new String[]{"brokenPlugins.json", "action.script", "recent.jar", "other/kept.txt"}) {
            assertTrue(Files.exists(cacheDir.resolve(kept)), kept);
        }
        for (String purged : new String[]{"old.Zip", "plugins.xml", "meta", "imageCache"}) {
            assertFalse(Files.exists(cacheDir.resolve(purged)), purged);
        }
        // The kept files still exist, yet the size reads 0 B, because they are never counted.
        assertEquals("0 B", PluginsBrowserCache.getFormattedCacheSize());
    }

    @Test
    void noOfferAtTheThresholdWithTheNotificationOffOrWithoutLicence() throws Exception {
        // A threshold of 1 MB compares against 1,000,000 bytes here.
        SettingsIDEService.getInstance().setEnablePurgePluginsCacheThresholdMB(1);
        // 999,992 bytes plus zip 3, meta 2 and imageCache 3 gives exactly 1,000,000 bytes, so a
        // cache exactly at the threshold is not offered.
        Files.write(cacheDir.resolve("plugins.xml"), new byte[1000000 - 8]);
        PluginsBrowserCache.offerPurgeCache();
        assertNull(notifications.poll(1, TimeUnit.SECONDS));

        SettingsIDEService.getInstance().setEnablePurgePluginsCacheThresholdMB(0);
        // The threshold is back at 0, so this case shows that the notification switch alone stops
        // the offer.
        SettingsIDEService.getInstance().setEnablePurgePluginsCacheEnableNotif(false);
        PluginsBrowserCache.offerPurgeCache();
        assertNull(notifications.poll(1, TimeUnit.SECONDS));

        SettingsIDEService.getInstance().setEnablePurgePluginsCacheEnableNotif(true);
        // Threshold and switch now allow an offer, so the licence alone decides it.
        TestHost.setLicensed(false);
        PluginsBrowserCache.offerPurgeCache();
        assertNull(notifications.poll(1, TimeUnit.SECONDS));
        // Purging directly without a licence also leaves the cache untouched, as the surviving
        // meta folder shows.
        PluginsBrowserCache.purgePluginsCache(() -> { }, null);
        TestHost.waitForEdt();
        assertTrue(Files.exists(cacheDir.resolve("meta")));
    }
}
