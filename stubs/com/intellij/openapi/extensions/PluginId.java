/*
 * Stand-in for the IntelliJ Platform's PluginId.
 */
package com.intellij.openapi.extensions;

public record PluginId(String getIdString) {
}
