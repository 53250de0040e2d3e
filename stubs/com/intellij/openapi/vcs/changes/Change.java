/*
 * Stand-in for the IntelliJ Platform's Change: its type follows from the revisions, new without a
 * before revision, deleted without an after one, moved when their paths differ.
 */
package com.intellij.openapi.vcs.changes;

public class Change {

    public enum Type {
        MODIFICATION, NEW, DELETED, MOVED
    }

    private final ContentRevision beforeRevision;
    private final ContentRevision afterRevision;

    public Change(ContentRevision beforeRevision, ContentRevision afterRevision) {
        this.beforeRevision = beforeRevision;
        this.afterRevision = afterRevision;
    }

    public Type getType() {
        if (beforeRevision == null) {
            return Type.NEW;
        }
        if (afterRevision == null) {
            return Type.DELETED;
        }
        return beforeRevision.getFile().getPath().equals(afterRevision.getFile().getPath()) ? Type.MODIFICATION : Type.MOVED;
    }

    public ContentRevision getBeforeRevision() {
        return beforeRevision;
    }

    public ContentRevision getAfterRevision() {
        return afterRevision;
    }
}
