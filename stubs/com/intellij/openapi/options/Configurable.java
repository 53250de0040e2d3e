/*
 * Stand-in for the IntelliJ Platform's Configurable: a settings page.
 */
package com.intellij.openapi.options;

import javax.swing.JComponent;

public interface Configurable {

    String getDisplayName();

    JComponent createComponent();

    boolean isModified();

    void apply();

    void reset();
}
