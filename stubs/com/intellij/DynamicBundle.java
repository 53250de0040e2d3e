/*
 * Stand-in for the IntelliJ Platform's DynamicBundle: the IDE language is the JVM's default locale.
 */
package com.intellij;

import java.util.Locale;

public class DynamicBundle {

    public static Locale getLocale() {
        return Locale.getDefault();
    }
}
