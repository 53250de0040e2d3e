/*
 * Stand-in for the IntelliJ Platform's Messages: Yes is 0 and No is 1. With a display it shows a
 * JOptionPane; headless it prints the message and reads a line from standard input, where an
 * answer starting with y is Yes and anything else, or the end of input, is No.
 */
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class Messages {

    public static final int YES = 0;
    public static final int NO = 1;

    private static final Icon BLANK = new ImageIcon(new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB));

    public static Icon getWarningIcon() {
        return BLANK;
    }

    public static Icon getQuestionIcon() {
        return BLANK;
    }

    public static int showYesNoDialog(Project project, String message, String title, Icon icon) {
        return showYesNoDialog(message, title, icon);
    }

    public static int showYesNoDialog(String message, String title, Icon icon) {
        if (GraphicsEnvironment.isHeadless()) {
            System.out.println(title + ": " + message + " [y/N]");
            return readLine().trim().toLowerCase().startsWith("y") ? YES : NO;
        }
        int answer = JOptionPane.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon);
        return answer == JOptionPane.YES_OPTION ? YES : NO;
    }

    public static void showErrorDialog(String message, String title) {
        show(message, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void showInfoMessage(String message, String title) {
        show(message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    private static void show(String message, String title, int type) {
        if (GraphicsEnvironment.isHeadless()) {
            System.out.println(title + ": " + message);
        } else {
            JOptionPane.showMessageDialog(null, message, title, type);
        }
    }

    /**
     * Reads byte by byte, so nothing past the line is taken from standard input.
     */
    private static synchronized String readLine() {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        try {
            for (int b = System.in.read(); b != -1 && b != '\n'; b = System.in.read()) {
                line.write(b);
            }
        } catch (IOException e) {
            return "";
        }
        return line.toString();
    }
}
