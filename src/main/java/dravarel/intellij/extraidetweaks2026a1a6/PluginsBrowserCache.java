/*
 * Measures and purges the plugins browser cache folder given by CachePaths. offerPurgeCache runs
 * in the background, sums what a purge would remove and, above the configured threshold, posts a
 * notification whose buttons are AcceptPurgeAction, ShowCacheFolderAction and CacheDocsAction;
 * accepting calls purgePluginsCache. getPurgeableSize and purgePluginsCache apply the same
 * selection rules, so a change to one must be copied to the other or the reported size will not
 * match what gets deleted. Both public entry points return at once when LicenseChecker reports no
 * license.
 */
package dravarel.intellij.extraidetweaks2026a1a6;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Set;

import dravarel.intellij.extraidetweaks.I18n;
import dravarel.intellij.extraidetweaks.MutableLong;
import dravarel.intellij.extraidetweaks.RunnableWithLateParam;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class PluginsBrowserCache {

    @NonNls
    static final Logger LOG = Logger.getInstance(PluginsBrowserCache.class);

    // index files that are never purged
    private static final Set<String> PLUGIN_INDEX_FILES = Set.of(
            "brokenPlugins.json", "brokenPlugins.json.etag",
            "jbPluginsXMLIds.json", "jbPluginsXMLIds.json.etag",
            "pluginsXMLIds.json", "pluginsXMLIds.json.etag");

    /**
     * Remove plugins browser cache (except index files), as well as image cache.
     */
    public static void purgePluginsCache(Runnable onSuccess, RunnableWithLateParam onError) {
        if (!LicenseChecker.isLicensed()) {
            return;
        }

        // The whole purge runs as one task through IJUtils.runInEdt and reports back only
        // through onSuccess or onError, never through this method's return.
        IJUtils.runInEdt("Purge plugins browser cache", () -> {
            try {
                File dirToPurge = new File(CachePaths.getPluginsCachePath());
                // A missing cache folder returns without calling either onSuccess or onError.
                if (!dirToPurge.exists()) {
                    return;
                }

                // meta and imageCache are removed whole, directories included; an IOException here
                // skips the file loop and goes straight to onError.
                File metaSubDir = new File(CachePaths.getPluginsCachePath(), "meta/");
                if (metaSubDir.exists()) {
                    deleteRecursively(metaSubDir.toPath());
                    LOG.warn("Deleted directory " + metaSubDir.toPath());
                }

                File imageCacheSubDir = new File(CachePaths.getPluginsCachePath(), "imageCache/");
                if (imageCacheSubDir.exists()) {
                    deleteRecursively(imageCacheSubDir.toPath());
                    LOG.warn("Deleted directory " + imageCacheSubDir.toPath());
                }

                // Only regular files directly in the cache folder are considered, so other
                // subdirectories are left alone; if listFiles gives null the loop is skipped but
                // onSuccess still runs.
                File[] dirFiles = dirToPurge.listFiles();
                long halfAnHourAgo = PluginFileTimes.getPurgeTimeLimit();
                if (dirFiles != null) {
                    for (File dirFile : dirFiles) {
                        if (dirFile.isFile()) {
                            if (!PLUGIN_INDEX_FILES.contains(dirFile.getName())) {
                                // Upper-casing makes the suffix tests case-insensitive, e.g.
                                // "plugin.Zip" becomes "PLUGIN.ZIP" and matches ".ZIP".
                                String fileName = dirFile.getName().toUpperCase();
                                if (fileName.endsWith(".JAR") || fileName.endsWith(".ZIP")) {
                                    // Archives go only when last modified before the limit from
                                    // PluginFileTimes; newer ones are kept because the log treats
                                    // them as a pending install or live update.
                                    if (dirFile.lastModified() < halfAnHourAgo) {
                                        dirFile.delete();
                                        LOG.info("Deleted plugin file " + dirFile.getAbsolutePath() + " " + dirFile.lastModified() + "<" + halfAnHourAgo);
                                    } else {
                                        LOG.info("Kept plugin file " + dirFile.getAbsolutePath() + ", this looks like a pending install or a live update");
                                    }
                                } else if (fileName.endsWith(".SCRIPT")) {
                                    LOG.info(fileName + " detected, which means some pending plugin installations or updates");
                                } else {
                                    // Any other non-index file is deleted regardless of its age.
                                    dirFile.delete();
                                    LOG.info("Deleted file " + dirFile.getAbsolutePath());
                                }
                            }
                        }
                    }
                }

                onSuccess.run();
            } catch (IOException e) {
                // Only an IOException from deleteRecursively gets here; its message is handed over
                // with setParam before run, which is how the callback reads it.
                LOG.warn("Failed to delete plugins browser cache: " + CachePaths.getPluginsCachePath(), e);
                onError.setParam(e.getLocalizedMessage());
                onError.run();
            }
        });
    }

    /**
     * Reports the purgeable size, not the full folder size, or the bundle's empty-folder text when
     * the folder is missing.
     */
    public static String getFormattedCacheSize() {
        return formatFolderSize(new File(CachePaths.getPluginsCachePath()));
    }

    public static void offerPurgeCache() {
        if (!LicenseChecker.isLicensed()) {
            return;
        }

        SettingsIDEService settings = SettingsIDEService.getInstance();
        if (!settings.getEnableAllFeatures()
                || !settings.getEnablePurgePluginsCacheEnableNotif()) {
            return;
        }

        IJUtils.runInBackground("Analyze and clear plugins browser cache, only if asked by user", true, () -> {
            long purgeableSize = getPurgeableSize(new File(CachePaths.getPluginsCachePath()));
            // The setting is in decimal megabytes and the long literal keeps the product in long,
            // e.g. 3000 gives 3,000,000,000 bytes, which int multiplication would overflow.
            long thresholdInBytes = settings.getEnablePurgePluginsCacheThresholdMB() * 1000000L;
            // Strictly greater, so a size exactly at the threshold posts nothing.
            if (purgeableSize > thresholdInBytes) {
                ResourceBundle bundle = I18n.getBundle();
                // The message takes the formatted purgeable size and the plugin's display name as
                // its two arguments.
                Notification notification = new Notification("ExtraIDETweaks",
                        MessageFormat.format(bundle.getString("tools.notif.can-purge-plugin-cache.msg"),
                                StringUtil.formatFileSize(purgeableSize),
                                "Extra IDE Tweaks"),
                        NotificationType.INFORMATION);
                notification.setIcon(ExtraIcons.getNotificationIcon());

                // The accept action keeps this notification so it can hide and expire it once the
                // purge has been started.
                notification.addAction(new AcceptPurgeAction(bundle.getString("tools.notif.can-purge-plugin-cache.accept.btn"), notification));
                notification.addAction(new ShowCacheFolderAction(bundle.getString("tools.notif.can-purge-plugin-cache.show.btn"), bundle));
                notification.addAction(new CacheDocsAction(bundle.getString("tools.notif.can-purge-plugin-cache.doc.btn")));

                Notifications.Bus.notify(notification);
            }
        });
    }

    /**
     * Sums the sizes of all regular files under topDir, giving 0 when it does not exist; a walk
     * failure is rethrown unchecked, so it leaves getPurgeableSize and its callers as a
     * RuntimeException.
     */
    private static long getTreeSize(File topDir) {
        if (!topDir.exists()) {
            return 0;
        }
        MutableLong folderSize = new MutableLong();
        try {
            Files.walkFileTree(topDir.toPath(), new SimpleFileVisitor<Path>() {
                @NotNull
                @Override
                public FileVisitResult visitFile(@NotNull Path file, @NotNull BasicFileAttributes attrs) {
                    folderSize.add(attrs.size());
                    return FileVisitResult.CONTINUE;
                }
            });
            return folderSize.getCount();
        } catch (IOException e) {
            throw new RuntimeException("Failed to estimate folder size", e);
        }
    }

    /**
     * Compute size of files that can be safely purged.
     */
    private static long getPurgeableSize(File topDir) {
        if (!topDir.exists()) {
            return 0;
        }

        // Counts what purgePluginsCache would delete: all of meta and imageCache, archives older
        // than the limit, and every other top-level file that is neither an index file nor a
        // script.
        long size = 0;
        size += getTreeSize(new File(topDir, "meta/"));
        size += getTreeSize(new File(topDir, "imageCache/"));

        File[] dirFiles = topDir.listFiles();
        long halfAnHourAgo = PluginFileTimes.getPurgeTimeLimit();
        if (dirFiles != null) {
            for (File dirFile : dirFiles) {
                if (dirFile.isFile()) {
                    if (!PLUGIN_INDEX_FILES.contains(dirFile.getName())) {
                        String fileName = dirFile.getName().toUpperCase();
                        if (fileName.endsWith(".JAR") || fileName.endsWith(".ZIP")) {
                            if (dirFile.lastModified() < halfAnHourAgo) {
                                try {
                                    // A file that cannot be sized, for instance one removed since
                                    // the listing, adds nothing.
                                    size += Files.size(dirFile.toPath());
                                } catch (IOException ignored) {
                                }
                            }
                        } else if (!fileName.endsWith(".SCRIPT")) {
                            try {
                                size += Files.size(dirFile.toPath());
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }
        }

        return size;
    }

    private static String formatFolderSize(File topDir) {
        if (topDir.exists()) {
            long size = getPurgeableSize(topDir);
            return StringUtil.formatFileSize(size);
        }
        return I18n.getBundle().getString("tools.folder-size.empty");
    }

    /**
     * Deletes depth-first: visitFile removes each file and postVisitDirectory removes a directory
     * only after its contents, since Files.delete fails on a non-empty directory; the first
     * IOException stops the walk and propagates.
     */
    private static void deleteRecursively(Path dir) throws IOException {
        Files.walkFileTree(dir, new SimpleFileVisitor<Path>() {
            @NotNull
            @Override
            public FileVisitResult visitFile(@NotNull Path file, @NotNull BasicFileAttributes attrs) throws IOException {
                Files.delete(file);
                return FileVisitResult.CONTINUE;
            }

            @NotNull
            @Override
            public FileVisitResult postVisitDirectory(@NotNull Path dir, IOException exc) throws IOException {
                Files.delete(dir);
                return FileVisitResult.CONTINUE;
            }
        });
    }
}
