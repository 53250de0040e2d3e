/*
 * Stand-in for the IntelliJ Platform's EditorTextField: a plain text field, with no highlighting
 * for its file type.
 */
package com.intellij.ui;

import com.intellij.openapi.project.Project;

import javax.swing.JTextField;

import org.intellij.lang.regexp.RegExpFileType;

public class EditorTextField extends JTextField {

    public EditorTextField(String text, Project project, RegExpFileType fileType) {
        super(text);
    }

    public void setFontInheritedFromLAF(boolean inherited) {
    }
}
