/*
 * Funnels all three DocumentListener callbacks into one abstract onDocumentChanged, so subclasses
 * react to any text insertion, removal or attribute change in a single place.
 */
package dravarel.intellij.extraidetweaks.settings;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class DocumentChangeAdapter implements DocumentListener {

    public abstract void onDocumentChanged(javax.swing.event.DocumentEvent e);

    @Override
    public void insertUpdate(javax.swing.event.DocumentEvent e) {
        onDocumentChanged(e);
    }

    @Override
    public void removeUpdate(javax.swing.event.DocumentEvent e) {
        onDocumentChanged(e);
    }

    @Override
    public void changedUpdate(javax.swing.event.DocumentEvent e) {
        // changedUpdate reports attribute changes rather than text edits, yet it is routed the
        // same way.
        onDocumentChanged(e);
    }
}
