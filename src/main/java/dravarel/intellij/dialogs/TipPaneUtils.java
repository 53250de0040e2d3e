/*
 * Turns an editor pane into a read-only HTML tip that blends into the dialog.
 */
package dravarel.intellij.dialogs;

import javax.swing.JEditorPane;

public class TipPaneUtils {

    public static void setTip(JEditorPane tipPane, String text) {
        tipPane.setContentType("text/html");
        tipPane.setEditable(false);
        // Transparent, so the tip shows on the dialog's own background instead of a text box.
        tipPane.setOpaque(false);
        tipPane.setText("<html><body>" + text + "</body></html>");
    }
}
