/*
 * Stand-in for the IntelliJ Platform's JBLabel: a Swing label.
 */
package com.intellij.ui.components;

import javax.swing.JLabel;

public class JBLabel extends JLabel {
}
