/*
 * Stand-in for the IntelliJ Platform's ContentRevision, a plain class here: a file and its content
 * at one revision.
 */
package com.intellij.openapi.vcs.changes;

import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.VcsException;

public class ContentRevision {

    private final FilePath file;
    private final String content;

    public ContentRevision(FilePath file, String content) {
        this.file = file;
        this.content = content;
    }

    public String getContent() throws VcsException {
        return content;
    }

    public FilePath getFile() {
        return file;
    }
}
