/*
 * Stand-in for the IntelliJ Platform's FileEditorManager: one editor per open file. openFile
 * publishes beforeFileOpened and stops there when closeFile was called for the file meanwhile;
 * otherwise it adds a selected editor, then publishes fileOpenedSync and fileOpened. closeFile
 * publishes fileClosed.
 */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FileEditorManager {

    private final Project project;
    private final Map<VirtualFile, FileEditor> editors = new LinkedHashMap<>();
    private final Set<VirtualFile> opening = ConcurrentHashMap.newKeySet();
    private FileEditor selectedEditor;

    public FileEditorManager(Project project) {
        this.project = project;
    }

    public static FileEditorManager getInstance(Project project) {
        return project.getService(FileEditorManager.class);
    }

    public Project getProject() {
        return project;
    }

    /**
     * Returns at most one editor for a file, whereas the platform can return several, one for each
     * editor provider that accepts the file.
     */
    public FileEditor[] openFile(VirtualFile file, boolean focusEditor) {
        FileEditor editor;
        synchronized (this) {
            editor = editors.get(file);
        }
        if (editor == null) {
            opening.add(file);
            project.getMessageBus().syncPublisher(FileEditorManagerListener.Before.FILE_EDITOR_MANAGER).beforeFileOpened(this, file);
            if (!opening.remove(file)) {
                return new FileEditor[0];
            }
            editor = new FileEditor(file);
            synchronized (this) {
                editors.put(file, editor);
                selectedEditor = editor;
            }
            project.getMessageBus().syncPublisher(FileOpenedSyncListener.TOPIC).fileOpenedSync(this, file, List.of(new FileEditorWithProvider(editor)));
            project.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileOpened(this, file);
        } else if (focusEditor) {
            synchronized (this) {
                selectedEditor = editor;
            }
        }
        return new FileEditor[]{editor};
    }

    public void closeFile(VirtualFile file) {
        opening.remove(file);
        FileEditor closed;
        synchronized (this) {
            closed = editors.remove(file);
            if (closed != null && closed == selectedEditor) {
                selectedEditor = editors.values().stream().reduce((first, second) -> second).orElse(null);
            }
        }
        if (closed != null) {
            project.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileClosed(this, file);
        }
    }

    public synchronized FileEditor[] getAllEditors(VirtualFile file) {
        FileEditor editor = editors.get(file);
        return editor == null ? new FileEditor[0] : new FileEditor[]{editor};
    }

    public synchronized FileEditor getSelectedEditor() {
        return selectedEditor;
    }
}
