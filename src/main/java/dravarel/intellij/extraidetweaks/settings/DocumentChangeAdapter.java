/*
 * Funnels all three DocumentListener callbacks into one abstract onDocumentChanged, so subclasses
 * react to any text insertion, removal or attribute change in a single place.
 */
package dravarel.intellij.extraidetweaks.settings;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class DocumentChangeAdapter implements DocumentListener {

    public abstract void onDocumentChanged(DocumentEvent e);

    @Override
    public void insertUpdate(DocumentEvent e) {
        onDocumentChanged(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        onDocumentChanged(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // changedUpdate reports attribute changes rather than text edits, yet it is routed the
        // same way.
        onDocumentChanged(e);
    }
}
