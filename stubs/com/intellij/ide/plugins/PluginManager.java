/*
 * Stand-in for the IntelliJ Platform's PluginManager: the loaded plugins are the ids listed,
 * comma-separated, in the idea.loaded.plugins property.
 */
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

import java.util.Arrays;
import java.util.List;

public class PluginManager {

    public static List<IdeaPluginDescriptor> getLoadedPlugins() {
        return Arrays.stream(System.getProperty("idea.loaded.plugins", "").split(","))
                .filter(id -> !id.isBlank())
                .map(id -> new IdeaPluginDescriptor(new PluginId(id.trim())))
                .toList();
    }
}
