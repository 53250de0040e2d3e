/*
 * Stand-in for the IntelliJ Platform's TextFieldWithBrowseButton: a text field whose button opens
 * a Swing file chooser and puts the chosen path in the field.
 */
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Fills the field from a Swing JFileChooser, not the platform's own chooser, ignoring the project
 * and every descriptor setting but chooseFolders.
 */
public class TextFieldWithBrowseButton extends JPanel {

    private final JTextField textField = new JTextField();
    private final JButton browseButton = new JButton("...");

    public TextFieldWithBrowseButton() {
        super(new BorderLayout());
        add(textField, BorderLayout.CENTER);
        add(browseButton, BorderLayout.EAST);
    }

    public void addBrowseFolderListener(Project project, FileChooserDescriptor descriptor) {
        browseButton.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser(textField.getText());
            chooser.setFileSelectionMode(descriptor.chooseFolders() ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                textField.setText(chooser.getSelectedFile().getPath());
            }
        });
    }

    public String getText() {
        return textField.getText();
    }

    public void setText(String text) {
        textField.setText(text);
    }
}
