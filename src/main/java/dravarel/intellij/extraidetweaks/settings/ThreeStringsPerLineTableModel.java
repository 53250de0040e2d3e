/*
 * Swing table model with three editable String columns, each named by a constructor argument; it
 * starts with no rows.
 */
package dravarel.intellij.extraidetweaks.settings;

import javax.swing.table.DefaultTableModel;

public class ThreeStringsPerLineTableModel extends DefaultTableModel {
    private final Class<?>[] types = new Class<?>[]{
            String.class, String.class, String.class
    };
    private final boolean[] canEdit = new boolean[]{
            true, true, true
    };

    public ThreeStringsPerLineTableModel(String column1, String column2, String column3) {
        super(new Object[][]{}, new String[]{
                column1, column2, column3
        });
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Columns 0 to 2 all map to String; types and canEdit must stay the same length as the
        // header array passed to super, or lookups will overflow.
        return this.types[columnIndex];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Every cell is editable; the row index is ignored.
        return this.canEdit[columnIndex];
    }
}
