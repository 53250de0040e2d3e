/*
 * Shared plugin constants and a helper that reads boolean JVM system properties.
 */
package dravarel.intellij.extraidetweaks;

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
