/*
 * Shared plugin constants, a helper that reads boolean JVM system properties and the IDE version
 * test that I18n and the startup activity share.
 */
package dravarel.intellij.extraidetweaks;

import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.diagnostic.Logger;

import org.jetbrains.annotations.NonNls;

public class PluginUtil {

    @NonNls
    private static final Logger LOG = Logger.getInstance(PluginUtil.class);

    public static final String PLUGIN_NAME = "ExtraIDETweaks";

    /**
     * Only the exact lowercase string true yields true; an absent property falls back to false,
     * and TRUE or yes also give false. Every call logs the result.
     */
    public static boolean isSystemPropertyTrue(String propertyKey) {
        boolean res = "true".equals(System.getProperty(propertyKey, "false"));
        LOG.info("Detected " + propertyKey + "=" + res);
        return res;
    }

    /**
     * 2024.2 and later: versions after 2024, and 2024 with a minor version starting 2 to 5. A
     * major version that is not a number throws NumberFormatException.
     */
    public static boolean isIdeFrom242() {
        int majorVersion = Integer.parseInt(ApplicationInfo.getInstance().getMajorVersion());
        String minorVersion = ApplicationInfo.getInstance().getMinorVersion();
        return majorVersion > 2024
                || (majorVersion == 2024
                && (minorVersion.startsWith("2")
                || minorVersion.startsWith("3")
                || minorVersion.startsWith("4")
                || minorVersion.startsWith("5")));
    }

    public static class LangProperty {
        /**
         * IDE property to let users specify whether to force usage of Chinese translation or not.
         * <p>
         * Supported values are "en" (English) and "cn" (Chinese).
         * <p>
         * By default, it is set to an empty value. In that case,
         * the plugin is smart enough to auto-detect the current IDE language.
         */
        public static final String LANG_KEY = "extra-plugins.lang";

    }
}
