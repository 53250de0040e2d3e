/*
 * Stand-in for the IntelliJ Platform's FileOpenedSyncListener: told right after a file's editors
 * are created, before fileOpened.
 */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.Topic;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface FileOpenedSyncListener {

    Topic<FileOpenedSyncListener> TOPIC = new Topic<>("file opened sync events", FileOpenedSyncListener.class);

    default void fileOpenedSync(@NotNull FileEditorManager source, @NotNull VirtualFile file,
                                @NotNull List<FileEditorWithProvider> editorsWithProviders) {
    }
}
