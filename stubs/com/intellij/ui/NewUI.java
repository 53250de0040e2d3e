/*
 * Stand-in for the IntelliJ Platform's NewUI: on, as in current IDEs, unless the
 * ide.experimental.ui property is false.
 */
package com.intellij.ui;

public class NewUI {

    public static boolean isEnabled() {
        return !"false".equals(System.getProperty("ide.experimental.ui"));
    }
}
