/*
 * Stand-in for the IntelliJ Platform's FileChooserDescriptor: whether folders or files are chosen.
 */
package com.intellij.openapi.fileChooser;

public record FileChooserDescriptor(boolean chooseFolders) {
}
