/*
 * Stand-in for the IntelliJ Platform's StringUtil: a size in decimal units.
 */
package com.intellij.openapi.util.text;

import java.util.Locale;

public class StringUtil {

    private static final String[] UNITS = {"B", "kB", "MB", "GB", "TB", "PB"};

    public static String formatFileSize(long fileSize) {
        double size = fileSize;
        int unit = 0;
        while (size >= 1000 && unit < UNITS.length - 1) {
            size /= 1000;
            unit++;
        }
        return unit == 0 ? fileSize + " B" : String.format(Locale.ROOT, "%.2f %s", size, UNITS[unit]);
    }
}
