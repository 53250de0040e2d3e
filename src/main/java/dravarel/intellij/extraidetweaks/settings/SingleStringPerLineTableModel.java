/*
 * Swing table model with a single editable String column for settings tables that hold one value
 * per row; it starts with no rows.
 */
package dravarel.intellij.extraidetweaks.settings;

import javax.swing.table.DefaultTableModel;

public class SingleStringPerLineTableModel extends DefaultTableModel {
    private final Class<?>[] types = new Class<?>[]{
            String.class
    };
    private final boolean[] canEdit = new boolean[]{
            true
    };

    public SingleStringPerLineTableModel(String column1) {
        super(new Object[][]{}, new String[]{
                column1
        });
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Only column 0 exists; any other index throws ArrayIndexOutOfBoundsException because the
        // array has one entry.
        return this.types[columnIndex];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Editability depends only on the column, so every row shares it.
        return this.canEdit[columnIndex];
    }
}
