/*
 * Adapts file editor manager events to FileEditorAction callbacks, running one handler when a file
 * is opened and another when it is closed.
 */
package dravarel.intellij.extraidetweaks2026a1a6;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

import dravarel.intellij.extraidetweaks.FileEditorAction;

public class DelegatingFileEditorListener implements FileEditorManagerListener {
    private final FileEditorAction openHandler;
    private final FileEditorAction closeHandler;

    public DelegatingFileEditorListener(
            FileEditorAction openHandler,
            FileEditorAction closeHandler) {
        this.openHandler = openHandler;
        this.closeHandler = closeHandler;
    }

    public static void subscribe2(Project project, FileEditorAction action) {
        // Passes the same action for both events, so it must handle opens and closes alike;
        // connect() is given no parent disposable, so the subscription lasts as long as the
        // project's message bus.
        project.getMessageBus().connect().subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, new DelegatingFileEditorListener(action, action));
    }

    @Override
    public void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
        // Runs synchronously on the thread that delivers the event.
        this.openHandler.run(source, file);
    }

    public void fileClosed(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
        this.closeHandler.run(source, file);
    }
}
