/*
 * Swing table model with two editable String columns, each named by a constructor argument; it
 * starts with no rows.
 */
package dravarel.intellij.extraidetweaks.settings;

import javax.swing.table.DefaultTableModel;

public class TwoStringsPerLineTableModel extends DefaultTableModel {
    private final Class<?>[] types = new Class<?>[]{
            String.class, String.class
    };
    private final boolean[] canEdit = new boolean[]{
            true, true
    };

    public TwoStringsPerLineTableModel(String column1, String column2) {
        super(new Object[][]{}, new String[]{
                column1, column2
        });
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Columns 0 and 1 map to String; index 2 or higher throws ArrayIndexOutOfBoundsException.
        return this.types[columnIndex];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Editability is per column only, so every row in a column behaves the same.
        return this.canEdit[columnIndex];
    }
}
