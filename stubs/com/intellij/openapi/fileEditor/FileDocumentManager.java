/*
 * Stand-in for the IntelliJ Platform's FileDocumentManager: loads a file's text into a document on
 * first use and keeps that document in memory; a file that cannot be read has none.
 */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDocumentManager {

    private final Map<VirtualFile, Document> documents = new ConcurrentHashMap<>();

    public static FileDocumentManager getInstance() {
        return ApplicationManager.getApplication().getService(FileDocumentManager.class);
    }

    public Document getDocument(VirtualFile file) {
        return documents.computeIfAbsent(file, f -> {
            try {
                return new Document(Files.readString(Path.of(f.getPath())));
            } catch (IOException e) {
                return null;
            }
        });
    }
}
