/*
 * Stand-in for the IntelliJ Platform's BrowserUtil: opens the address in the desktop's browser, or
 * prints it where there is none.
 */
package com.intellij.ide;

import java.awt.Desktop;
import java.net.URI;

public class BrowserUtil {

    public static void browse(String url) {
        try {
            Desktop.getDesktop().browse(URI.create(url));
        } catch (Exception e) {
            System.out.println("Open in a browser: " + url);
        }
    }
}
