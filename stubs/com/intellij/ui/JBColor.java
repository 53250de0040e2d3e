/*
 * Stand-in for the IntelliJ Platform's JBColor: the light-theme colors only.
 */
package com.intellij.ui;

import java.awt.Color;

public class JBColor extends Color {

    public static final Color blue = Color.blue;
    public static final Color gray = Color.gray;

    private JBColor(int rgb) {
        super(rgb);
    }

    public static Color border() {
        return new JBColor(0xD1D1D1);
    }
}
