/*
 * Folders of the IDE's caches that the plugins cache tools measure and purge.
 */
package dravarel.intellij.extraidetweaks2026a1a6;

import com.intellij.openapi.application.PathManager;

public class CachePaths {

    /**
     * The folder where the IDE downloads plugins and keeps the plugins browser cache.
     */
    public static String getPluginsCachePath() {
        return PathManager.getPluginTempPath();
    }
}
