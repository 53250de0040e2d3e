/*
 * Draws combo box entries with one label that is reused for every cell. ComboBoxImageItem values
 * get their text and an icon loaded from their image path, and plain strings get an empty icon.
 * The list's selection or normal colors are copied onto the label on each call.
 */
package dravarel.intellij.extraidetweaks;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.IconLoader;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NonNls;

public class ComboBoxImageRenderer extends JLabel
        implements ListCellRenderer<Object> {

    @NonNls
    private static final Logger LOG = Logger.getInstance(ComboBoxImageRenderer.class);

    @SuppressWarnings("WeakerAccess")
    public ComboBoxImageRenderer() {
        // Opaque is needed so the background colors set for each cell are actually painted.
        setOpaque(true);
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
    }

    @Override
    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {

        String text = null;
        Icon icon = null;

        // A null value returns the label as the previous cell left it, without resetting its text,
        // icon or colors.
        if (value == null) {
            return this;
        }

        try {
            if (value instanceof ComboBoxImageItem item) {
                text = item.getText();
                String imagePath = item.getImagePath();
                if (imagePath == null) {
                    icon = new ImageIcon();
                } else {
                    icon = IconLoader.getIcon(imagePath, ComboBoxImageRenderer.class);
                }
            } else if (value instanceof String label) {
                text = label;
                icon = new ImageIcon();
            }

            // For values that are neither items nor strings, text and icon stay null, so the label
            // is cleared.
            setText(text);
            setIcon(icon);

        } catch (Exception e) {
            // Any failure, such as an icon that cannot be loaded, replaces the cell with an error
            // text and logs the text and icon resolved so far.
            setText("(error, failed to display icon)");
            setIcon(null);
            LOG.warn("failed to display icon " + text + ": " + icon, e);
        }

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        setIconTextGap(6);

        return this;
    }
}
