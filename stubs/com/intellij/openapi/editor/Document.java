/*
 * Stand-in for the IntelliJ Platform's Document: a file's text, kept in memory.
 */
package com.intellij.openapi.editor;

public class Document {

    private volatile String text;

    public Document(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text.toString();
    }
}
