/*
 * Callback that receives the file editor manager and a file, run when an editor event concerns
 * that file.
 */
package dravarel.intellij.extraidetweaks;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public interface FileEditorAction {
    void run(@NotNull FileEditorManager fileEditorManager, @NotNull VirtualFile file);
}
