/*
 * Stand-in for the IntelliJ Platform's IdeaPluginDescriptor: a loaded plugin's id.
 */
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

public record IdeaPluginDescriptor(PluginId getPluginId) {
}
