/*
 * Stand-in for the IntelliJ Platform's DialogWrapper: a modal dialog with OK and Cancel around the
 * center panel. Its window is made only when shown, so a dialog can be built headless.
 */
package com.intellij.openapi.ui;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public abstract class DialogWrapper {

    private String title = "";
    private String okText = "OK";
    private JComponent centerPanel;
    private JDialog window;
    private boolean ok;

    protected DialogWrapper(boolean canBeParent) {
    }

    protected void init() {
        centerPanel = createCenterPanel();
    }

    protected abstract JComponent createCenterPanel();

    public void setTitle(String title) {
        this.title = title;
    }

    protected void setOKButtonText(String text) {
        okText = text;
    }

    /**
     * Shows the dialog and waits until it closes; true when it closed through OK.
     */
    public boolean showAndGet() {
        window = new JDialog(null, title, JDialog.DEFAULT_MODALITY_TYPE);
        JButton okButton = new JButton(okText);
        okButton.addActionListener(e -> doOKAction());
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> doCancelAction());
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        window.add(centerPanel, BorderLayout.CENTER);
        window.add(buttons, BorderLayout.SOUTH);
        window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                doCancelAction();
            }
        });
        window.pack();
        window.setLocationRelativeTo(null);
        window.setVisible(true);
        return ok;
    }

    protected void doOKAction() {
        close(true);
    }

    public void doCancelAction() {
        close(false);
    }

    private void close(boolean ok) {
        this.ok = ok;
        if (window != null) {
            window.dispose();
        }
    }
}
