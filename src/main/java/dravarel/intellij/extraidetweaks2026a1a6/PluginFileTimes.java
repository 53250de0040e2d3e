/*
 * Age rules for downloaded plugin archives: newer ones may belong to a pending install or a live
 * update, so only older ones are purged.
 */
package dravarel.intellij.extraidetweaks2026a1a6;

import java.util.concurrent.TimeUnit;

public class PluginFileTimes {

    /**
     * Epoch milliseconds half an hour ago; archives last modified before it are purgeable.
     */
    public static long getPurgeTimeLimit() {
        return System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(30);
    }
}
