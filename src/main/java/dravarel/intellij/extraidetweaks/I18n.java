/*
 * Picks the plugin's resource bundle once per thread, either from a forced language property or by
 * detecting a Chinese IDE language. getBundle lazily builds the bundle. That builder calls
 * isChinesePack, whose result is likewise computed once per thread and then cached.
 */
package dravarel.intellij.extraidetweaks;

import com.intellij.DynamicBundle;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Locale;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;

public class I18n {

    @NonNls
    private static final Logger LOG = Logger.getInstance(I18n.class);

    private static final String BUNDLE_BASE_NAME = "ExtraIDETweaksI18n";

    /**
     * ThreadLocal.withInitial runs this builder the first time each thread calls getBundle, so
     * each thread pays the detection cost once and later calls reuse its bundle.
     */
    private static final ThreadLocal<ResourceBundle> BUNDLE = ThreadLocal.withInitial(() -> {
        try {
            String forcedLang = System.getProperty(PluginUtil.LangProperty.LANG_KEY);

            // Only en or cn, in any letter case, force a language; any other value, such as fr,
            // falls through to detection as if the property were unset.
            if (forcedLang != null) {
                if (forcedLang.equalsIgnoreCase("en")) {
                    LOG.info("Found " + PluginUtil.LangProperty.LANG_KEY + "=" + forcedLang + " - Force usage of English i18n");
                    return ResourceBundle.getBundle(BUNDLE_BASE_NAME, Locale.ROOT);
                } else if (forcedLang.equalsIgnoreCase("cn")) {
                    LOG.info("Found " + PluginUtil.LangProperty.LANG_KEY + "=" + forcedLang + " - Force usage of Chinese i18n");
                    return ResourceBundle.getBundle(BUNDLE_BASE_NAME, Locale.CHINA);
                }
            }

            Locale locale = Locale.ROOT;
            if (isChinesePack()) {
                LOG.info("Found Chinese Language Pack - Enabling Chinese translation of Extra Icons plugin");
                locale = Locale.CHINA;
            }

            return ResourceBundle.getBundle(BUNDLE_BASE_NAME, locale);
        } catch (Exception e) {
            // Lookup failures, such as a missing bundle, surface as a RuntimeException from
            // getBundle.
            throw new RuntimeException("Failed to initialize a ResourceBundle", e);
        }
    });

    private static final ThreadLocal<Boolean> CHINESE_PACK = ThreadLocal.withInitial(() -> {
        try {
            // Versions after 2024, and 2024 with a minor version starting 2 to 5, are judged by
            // the IDE locale: major 2024 with minor 3 checks for zh_CN. Major 2024 with minor 1
            // instead scans the loaded plugins for one of the two pack IDs below.
            if (PluginUtil.isIdeFrom242()) {

                // IDE ≥ 2024.2

                return DynamicBundle.getLocale().getCountry().equalsIgnoreCase("CN")
                        && DynamicBundle.getLocale().getLanguage().equalsIgnoreCase("zh");
            } else {
                // IDE < 2024.2

                for (IdeaPluginDescriptor installedPlugin : PluginManager.getLoadedPlugins()) {
                    if (installedPlugin.getPluginId().getIdString().equals("com.intellij.zh")     // JetBrains Chinese pack
                            || installedPlugin.getPluginId().getIdString().equals("com.huawei.chinese") // Huawei Chinese pack
                    ) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            // Any failure, including a major version that is not a number, ends detection with
            // false and is logged only at debug level.
            if (LOG.isDebugEnabled()) {
                LOG.debug("Failed to list loaded plugins", e);
            }
        }
        return false;
    });

    public static ResourceBundle getBundle() {
        return I18n.BUNDLE.get();
    }

    public static boolean isChinesePack() {
        return CHINESE_PACK.get();
    }
}
