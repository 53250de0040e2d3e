/*
 * Stand-in for the IntelliJ Platform's FileEditorManagerListener and its Before variant, with
 * their project-level topics.
 */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;

/**
 * The platform's listener also has selectionChanged and other events, which this stub leaves out.
 */
public interface FileEditorManagerListener {

    Topic<FileEditorManagerListener> FILE_EDITOR_MANAGER = new Topic<>("file editor events", FileEditorManagerListener.class);

    default void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
    }

    default void fileClosed(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
    }

    interface Before {

        Topic<Before> FILE_EDITOR_MANAGER = new Topic<>("file editor before events", Before.class);

        default void beforeFileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
        }
    }
}
