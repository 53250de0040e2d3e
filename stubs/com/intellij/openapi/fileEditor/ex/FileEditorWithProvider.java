/*
 * Stand-in for the IntelliJ Platform's FileEditorWithProvider: an editor as handed to sync
 * listeners.
 */
package com.intellij.openapi.fileEditor.ex;

import com.intellij.openapi.fileEditor.FileEditor;

public record FileEditorWithProvider(FileEditor fileEditor) {
}
