/*
 * Icons of the plugin itself.
 */
package dravarel.intellij.extraidetweaks2026a1a6;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public class ExtraIcons {

    public static Icon getNotificationIcon() {
        // The icon is loaded relative to this class, so the path is looked up among the plugin's
        // own resources.
        return IconLoader.getIcon("/META-INF/pluginIcon.svg", ExtraIcons.class);
    }
}
