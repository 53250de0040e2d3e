/*
 * Stand-in for the IntelliJ Platform's AllIcons: blank icons of the platform's size.
 */
package com.intellij.icons;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AllIcons {

    public static class Actions {
        public static final Icon Execute = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "Execute");
    }

    public static class Run {
        public static final Icon Stop = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "Stop");
    }
}
