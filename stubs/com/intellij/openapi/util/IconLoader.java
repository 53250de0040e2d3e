/*
 * Stand-in for the IntelliJ Platform's IconLoader: finds the icon resource through the class's
 * loader (a missing one is an error) and gives a blank icon described by the resource's URL, as
 * svgs are not drawn here.
 */
package com.intellij.openapi.util;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconLoader {

    public static Icon getIcon(String path, Class<?> aClass) {
        URL url = aClass.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
        if (url == null) {
            throw new IllegalArgumentException("Icon cannot be found in '" + path + "'");
        }
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), url.toString());
    }
}
