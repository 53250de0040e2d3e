/*
 * The plugin's settings page. Its panel is built in code by $$$setupUI$$$ and labelled from the
 * bundle by the constructor. reset copies SettingsIDEService into the components, isModified
 * compares them with it and apply writes them back. The excluded folders assistant adds the
 * folders it found to the excluded folders table, and the purge now button empties the plugins
 * browser cache, reporting a failure in an error dialog.
 */
package dravarel.intellij.extraidetweaks.settings;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.ui.Messages;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableModel;

import dravarel.intellij.dialogs.ExcludedFoldersAssistantDialog;
import dravarel.intellij.extraidetweaks.ComboBoxImageItem;
import dravarel.intellij.extraidetweaks.ComboBoxImageRenderer;
import dravarel.intellij.extraidetweaks.I18n;
import dravarel.intellij.extraidetweaks.RunnableWithLateParam;
import dravarel.intellij.extraidetweaks2026a1a6.PluginsBrowserCache;

/**
 * Keeps no copy of the settings: every comparison and write goes straight to the one
 * SettingsIDEService instance, so the components themselves hold all pending edits between reset
 * and apply. Both tables are read back through the same trimming helpers in isModified and apply,
 * so a blank folder row or a row with a blank regex never counts as a change and is never saved.
 * The purge button's two callbacks each re-enable the button, and the cache size label is
 * refreshed both by reset and after a successful purge.
 */
public class SettingsForm implements Configurable {

    /**
     * Bundle for every visible text, including the table column titles built in $$$setupUI$$$,
     * which runs before the constructor body reads any other text.
     */
    private final ResourceBundle i18n = I18n.getBundle();

    private JPanel mainPanel;
    private JCheckBox enableAllFeaturesCheckBox;
    private JCheckBox enableBetterTabNamesCheckBox;
    private JCheckBox enableCommitAlertCheckBox;
    private JBLabel commitAlertKeywordsLabel;
    private JTextField commitAlertKeywordsField;
    private JCheckBox enableBetterNewUIFolderIconsCheckBox;
    private JCheckBox enableBetterNewUIFolderIconsEvenOnRegularUICheckBox;
    private JBLabel betterNewUIFolderIconsThemeLabel;
    private JComboBox<ComboBoxImageItem> betterNewUIFolderIconsThemeComboBox;
    private JCheckBox enablePreventFileOpenCheckBox;
    /**
     * Rows of group name and regex; only read through getPreventFileOpenRegexesFromTable, which
     * turns them into the stored map.
     */
    private TwoStringsPerLineTableModel preventFileOpenTableModel;
    private JTable preventFileOpenTable;
    private JButton addPreventFileOpenButton;
    private JButton removePreventFileOpenButton;
    private JBLabel excludedFoldersLabel;
    /**
     * One folder per row; read through getExcludedFoldersFromTable, both when saving and when the
     * assistant merges new folders.
     */
    private SingleStringPerLineTableModel excludedFoldersTableModel;
    private JTable excludedFoldersTable;
    private JButton removeExcludedFolderButton;
    private JButton excludedFoldersAssistantButton;
    private JCheckBox enablePurgePluginsCacheEnableNotifCheckBox;
    private JBLabel purgePluginsCacheThresholdLabel;
    private JSpinner purgePluginsCacheThresholdSpinner;
    private JBLabel pluginsCacheSizeLabel;
    private JButton purgeNowButton;

    public SettingsForm() {
        // Must run first: it creates every component the following lines label and wire.
        $$$setupUI$$$();

        enableAllFeaturesCheckBox.setText(i18n.getString("settings.enable-all-features"));
        enableBetterTabNamesCheckBox.setText(i18n.getString("settings.enable-better-tab-names"));
        enableCommitAlertCheckBox.setText(i18n.getString("settings.enable-commit-alert"));
        commitAlertKeywordsLabel.setText(i18n.getString("settings.commit-alert-keywords"));
        enableBetterNewUIFolderIconsCheckBox.setText(i18n.getString("settings.enable-folder-icons"));
        enableBetterNewUIFolderIconsEvenOnRegularUICheckBox.setText(i18n.getString("settings.enable-folder-icons-even-on-regular-ui"));
        betterNewUIFolderIconsThemeLabel.setText(i18n.getString("settings.folder-icons-theme"));
        enablePreventFileOpenCheckBox.setText(i18n.getString("settings.enable-prevent-file-open"));
        addPreventFileOpenButton.setText(i18n.getString("settings.add.btn"));
        removePreventFileOpenButton.setText(i18n.getString("settings.remove.btn"));
        excludedFoldersLabel.setText(i18n.getString("settings.excluded-folders"));
        removeExcludedFolderButton.setText(i18n.getString("settings.remove.btn"));
        excludedFoldersAssistantButton.setText(i18n.getString("settings.excluded-folders.assistant.btn"));
        enablePurgePluginsCacheEnableNotifCheckBox.setText(i18n.getString("settings.enable-purge-notif"));
        purgePluginsCacheThresholdLabel.setText(i18n.getString("settings.purge-threshold"));
        purgeNowButton.setText(i18n.getString("settings.purge-now.btn"));

        // An item's index in the combo box is the theme index stored in the settings.
        for (int themeIdx = 0; themeIdx < 2; themeIdx++) {
            // Two items, for themes 0 and 1. For example, index 1 takes its image from theme1 and
            // its label from the bundle pattern formatted with 2, since the label counts from one.
            betterNewUIFolderIconsThemeComboBox.addItem(new ComboBoxImageItem(
                    "extraidetweaks/icons/patch/theme" + themeIdx + "/folder_compose_app.svg",
                    MessageFormat.format(i18n.getString("settings.folder-icons-theme.item"), themeIdx + 1)));
        }
        // Draws each ComboBoxImageItem with its image instead of its plain text.
        betterNewUIFolderIconsThemeComboBox.setRenderer(new ComboBoxImageRenderer());

        // The new row starts with two empty cells, so it is ignored when saving until a regex is
        // typed in.
        addPreventFileOpenButton.addActionListener(e -> preventFileOpenTableModel.addRow(new Object[]{"", ""}));
        removePreventFileOpenButton.addActionListener(e -> removeSelectedRows(preventFileOpenTable));
        removeExcludedFolderButton.addActionListener(e -> removeSelectedRows(excludedFoldersTable));
        // Folders are merged only when the assistant closes with OK; a cancelled assistant changes
        // nothing.
        excludedFoldersAssistantButton.addActionListener(e -> {
            ExcludedFoldersAssistantDialog dialog = new ExcludedFoldersAssistantDialog(this, null);
            if (dialog.showAndGet()) {
                addExcludedFolders(dialog.getExcludedFolderPaths());
            }
        });
        purgeNowButton.addActionListener(e -> {
            // Disabled until the purge reports back, so it cannot be started twice.
            purgeNowButton.setEnabled(false);
            // The first callback refreshes the size label before re-enabling the button; the
            // second receives the error text through getParam and shows it.
            PluginsBrowserCache.purgePluginsCache(() -> {
                refreshPluginsCacheSize();
                purgeNowButton.setEnabled(true);
            }, new RunnableWithLateParam() {
                @Override
                public void run() {
                    Messages.showErrorDialog(
                            "<html>Failed to delete plugins browser cache.<br>Error message:<br><code>" + getParam() + "</code></html>",
                            "Error");
                    // The modal dialog has closed by this point, so the button becomes usable again
                    // only after the user has seen the error.
                    purgeNowButton.setEnabled(true);
                    // Returns keyboard focus to the button the user pressed.
                    purgeNowButton.grabFocus();
                }
            });
        });
    }

    @Override
    public String getDisplayName() {
        return i18n.getString("settings.title");
    }

    @Override
    public JComponent createComponent() {
        // Returns the same panel on every call; it was built once, by the constructor.
        return mainPanel;
    }

    @Override
    public boolean isModified() {
        SettingsIDEService settings = SettingsIDEService.getInstance();
        // The isSelected and getSelectedIndex values are compared with the getters' boxed values
        // by unboxing, which works because each getter replaces a null field with its default
        // first. Map equals ignores order, so re-entering the same regexes in another row order
        // does not count as a change, while the folder list is compared in order. The spinner
        // value and the stored threshold are both Integer objects compared with equals.
        return enableAllFeaturesCheckBox.isSelected() != settings.getEnableAllFeatures()
                || enableBetterTabNamesCheckBox.isSelected() != settings.getEnableBetterTabNames()
                || enableCommitAlertCheckBox.isSelected() != settings.getEnableCommitAlert()
                || !commitAlertKeywordsField.getText().equals(settings.getCommitAlertKeywords())
                || enableBetterNewUIFolderIconsCheckBox.isSelected() != settings.getEnableBetterNewUIFolderIcons()
                || enableBetterNewUIFolderIconsEvenOnRegularUICheckBox.isSelected() != settings.getEnableBetterNewUIFolderIconsEvenOnRegularUI()
                || betterNewUIFolderIconsThemeComboBox.getSelectedIndex() != settings.getBetterNewUIFolderIconsThemeIdx()
                || enablePreventFileOpenCheckBox.isSelected() != settings.getEnablePreventFileOpen()
                || !getPreventFileOpenRegexesFromTable().equals(settings.getPreventFileOpenRegexes())
                || !getExcludedFoldersFromTable().equals(settings.getExcludedFolders())
                || enablePurgePluginsCacheEnableNotifCheckBox.isSelected() != settings.getEnablePurgePluginsCacheEnableNotif()
                || !purgePluginsCacheThresholdSpinner.getValue().equals(settings.getEnablePurgePluginsCacheThresholdMB());
    }

    @Override
    public void apply() {
        // Tables are turned into newly built lists and maps, so later edits in the tables do not
        // reach the stored settings until the next apply.
        SettingsIDEService settings = SettingsIDEService.getInstance();
        settings.setEnableAllFeatures(enableAllFeaturesCheckBox.isSelected());
        settings.setEnableBetterTabNames(enableBetterTabNamesCheckBox.isSelected());
        settings.setEnableCommitAlert(enableCommitAlertCheckBox.isSelected());
        settings.setCommitAlertKeywords(commitAlertKeywordsField.getText());
        settings.setEnableBetterNewUIFolderIcons(enableBetterNewUIFolderIconsCheckBox.isSelected());
        settings.setEnableBetterNewUIFolderIconsEvenOnRegularUI(enableBetterNewUIFolderIconsEvenOnRegularUICheckBox.isSelected());
        settings.setBetterNewUIFolderIconsThemeIdx(betterNewUIFolderIconsThemeComboBox.getSelectedIndex());
        settings.setEnablePreventFileOpen(enablePreventFileOpenCheckBox.isSelected());
        settings.setPreventFileOpenRegexes(getPreventFileOpenRegexesFromTable());
        settings.setExcludedFolders(getExcludedFoldersFromTable());
        settings.setEnablePurgePluginsCacheEnableNotif(enablePurgePluginsCacheEnableNotifCheckBox.isSelected());
        // The spinner model was built from int values, so its value is an Integer.
        settings.setEnablePurgePluginsCacheThresholdMB((Integer) purgePluginsCacheThresholdSpinner.getValue());
    }

    @Override
    public void reset() {
        // Filling each component from the getters also stores any missing defaults in the service.
        SettingsIDEService settings = SettingsIDEService.getInstance();
        enableAllFeaturesCheckBox.setSelected(settings.getEnableAllFeatures());
        enableBetterTabNamesCheckBox.setSelected(settings.getEnableBetterTabNames());
        enableCommitAlertCheckBox.setSelected(settings.getEnableCommitAlert());
        commitAlertKeywordsField.setText(settings.getCommitAlertKeywords());
        enableBetterNewUIFolderIconsCheckBox.setSelected(settings.getEnableBetterNewUIFolderIcons());
        enableBetterNewUIFolderIconsEvenOnRegularUICheckBox.setSelected(settings.getEnableBetterNewUIFolderIconsEvenOnRegularUI());
        // The stored index must be 0 or 1, the only items added by the constructor.
        betterNewUIFolderIconsThemeComboBox.setSelectedIndex(settings.getBetterNewUIFolderIconsThemeIdx());
        enablePreventFileOpenCheckBox.setSelected(settings.getEnablePreventFileOpen());
        // Cleared before refilling, so calling reset again does not append the stored rows a
        // second time.
        preventFileOpenTableModel.setRowCount(0);
        settings.getPreventFileOpenRegexes().forEach((group, regex) -> preventFileOpenTableModel.addRow(new Object[]{group, regex}));
        excludedFoldersTableModel.setRowCount(0);
        settings.getExcludedFolders().forEach(folder -> excludedFoldersTableModel.addRow(new Object[]{folder}));
        enablePurgePluginsCacheEnableNotifCheckBox.setSelected(settings.getEnablePurgePluginsCacheEnableNotif());
        purgePluginsCacheThresholdSpinner.setValue(settings.getEnablePurgePluginsCacheThresholdMB());
        // Shown on every reset, so the size is current each time the page is reloaded.
        refreshPluginsCacheSize();
    }

    /**
     * Adds the folders found by the excluded folders assistant, skipping those already listed.
     */
    void addExcludedFolders(String[] folders) {
        // Holds folders already in the table, trimmed and without blanks, and grows as folders are
        // added. For example, a table holding a and input a, b, b adds b only once. Input folders
        // are compared exactly, without trimming.
        List<String> listedFolders = getExcludedFoldersFromTable();
        for (String folder : folders) {
            if (!listedFolders.contains(folder)) {
                excludedFoldersTableModel.addRow(new Object[]{folder});
                listedFolders.add(folder);
            }
        }
    }

    private void refreshPluginsCacheSize() {
        // Fills the cache size, as already formatted by PluginsBrowserCache, into the bundle's
        // pattern.
        pluginsCacheSizeLabel.setText(MessageFormat.format(i18n.getString("settings.plugins-cache-size"),
                PluginsBrowserCache.getFormattedCacheSize()));
    }

    /**
     * Rows with a blank regex are left out: an empty pattern would match every file.
     */
    private Map<String, String> getPreventFileOpenRegexesFromTable() {
        // Keeps row order. If a group appears twice, the later row's regex replaces the earlier
        // one but keeps the first row's position: rows g to x, then g to y, give {g=y}. A blank
        // group name is kept as an empty key.
        Map<String, String> regexes = new LinkedHashMap<>();
        for (int row = 0; row < preventFileOpenTableModel.getRowCount(); row++) {
            String regex = cellText(preventFileOpenTableModel, row, 1);
            if (!regex.isBlank()) {
                regexes.put(cellText(preventFileOpenTableModel, row, 0), regex);
            }
        }
        return regexes;
    }

    private List<String> getExcludedFoldersFromTable() {
        List<String> folders = new ArrayList<>();
        for (int row = 0; row < excludedFoldersTableModel.getRowCount(); row++) {
            // Blank rows, such as one added but never filled in, are dropped, so they are neither
            // saved nor compared.
            String folder = cellText(excludedFoldersTableModel, row, 0);
            if (!folder.isBlank()) {
                folders.add(folder);
            }
        }
        return folders;
    }

    private static String cellText(DefaultTableModel model, int row, int column) {
        // An empty or null cell reads as an empty string; any other value is trimmed, so spaces
        // typed around a folder or regex are not stored.
        Object value = model.getValueAt(row, column);
        return value == null ? "" : value.toString().trim();
    }

    private static void removeSelectedRows(JTable table) {
        // From the last selected row up, so the indexes still to remove stay valid.
        int[] rows = table.getSelectedRows();
        // Selected rows come in ascending order. For rows 1 and 3, row 3 is removed first;
        // removing 1 first would shift the old row 3 to index 2 and remove the wrong row.
        for (int i = rows.length - 1; i >= 0; i--) {
            ((DefaultTableModel) table.getModel()).removeRow(rows[i]);
        }
    }

    private static GridConstraints cell(int row, int column, int colSpan, int fill, boolean grow) {
        // Every cell can shrink and grow horizontally. With grow, a cell also asks for extra space
        // in both directions and prefers 150 by 90, which the two tables use. Without grow, the
        // height is fixed and no preferred size is set. Each cell spans one row and is anchored to
        // the west.
        int sizePolicy = GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW;
        return new GridConstraints(row, column, 1, colSpan, GridConstraints.ANCHOR_WEST, fill,
                sizePolicy | (grow ? GridConstraints.SIZEPOLICY_WANT_GROW : 0),
                grow ? sizePolicy | GridConstraints.SIZEPOLICY_WANT_GROW : GridConstraints.SIZEPOLICY_FIXED,
                null, grow ? new Dimension(150, 90) : null, null);
    }

    /**
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // The sixteen rows, 0 to 15, are each placed once here; label and field pairs share a row
        // in columns 0 and 1.
        mainPanel = new JPanel();
        // Two columns, labels on the left; check boxes, tables and button rows span both.
        mainPanel.setLayout(new GridLayoutManager(16, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        enableAllFeaturesCheckBox = new JCheckBox();
        mainPanel.add(enableAllFeaturesCheckBox, cell(0, 0, 2, GridConstraints.FILL_NONE, false));
        enableBetterTabNamesCheckBox = new JCheckBox();
        mainPanel.add(enableBetterTabNamesCheckBox, cell(1, 0, 2, GridConstraints.FILL_NONE, false));
        enableCommitAlertCheckBox = new JCheckBox();
        mainPanel.add(enableCommitAlertCheckBox, cell(2, 0, 2, GridConstraints.FILL_NONE, false));
        commitAlertKeywordsLabel = new JBLabel();
        mainPanel.add(commitAlertKeywordsLabel, cell(3, 0, 1, GridConstraints.FILL_NONE, false));
        commitAlertKeywordsField = new JTextField();
        mainPanel.add(commitAlertKeywordsField, cell(3, 1, 1, GridConstraints.FILL_HORIZONTAL, false));
        enableBetterNewUIFolderIconsCheckBox = new JCheckBox();
        mainPanel.add(enableBetterNewUIFolderIconsCheckBox, cell(4, 0, 2, GridConstraints.FILL_NONE, false));
        enableBetterNewUIFolderIconsEvenOnRegularUICheckBox = new JCheckBox();
        mainPanel.add(enableBetterNewUIFolderIconsEvenOnRegularUICheckBox, cell(5, 0, 2, GridConstraints.FILL_NONE, false));
        betterNewUIFolderIconsThemeLabel = new JBLabel();
        mainPanel.add(betterNewUIFolderIconsThemeLabel, cell(6, 0, 1, GridConstraints.FILL_NONE, false));
        betterNewUIFolderIconsThemeComboBox = new JComboBox<>();
        mainPanel.add(betterNewUIFolderIconsThemeComboBox, cell(6, 1, 1, GridConstraints.FILL_NONE, false));
        enablePreventFileOpenCheckBox = new JCheckBox();
        mainPanel.add(enablePreventFileOpenCheckBox, cell(7, 0, 2, GridConstraints.FILL_NONE, false));
        preventFileOpenTableModel = new TwoStringsPerLineTableModel(
                i18n.getString("settings.prevent-file-open.group.column"), i18n.getString("settings.prevent-file-open.regex.column"));
        preventFileOpenTable = new JTable(preventFileOpenTableModel);
        mainPanel.add(new JScrollPane(preventFileOpenTable), cell(8, 0, 2, GridConstraints.FILL_BOTH, true));
        // Holds a button row, left-aligned with no gaps, so both buttons sit in one grid cell
        // spanning both columns.
        final JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        addPreventFileOpenButton = new JButton();
        panel1.add(addPreventFileOpenButton);
        removePreventFileOpenButton = new JButton();
        panel1.add(removePreventFileOpenButton);
        mainPanel.add(panel1, cell(9, 0, 2, GridConstraints.FILL_HORIZONTAL, false));
        excludedFoldersLabel = new JBLabel();
        mainPanel.add(excludedFoldersLabel, cell(10, 0, 2, GridConstraints.FILL_NONE, false));
        excludedFoldersTableModel = new SingleStringPerLineTableModel(i18n.getString("settings.excluded-folders.column"));
        excludedFoldersTable = new JTable(excludedFoldersTableModel);
        mainPanel.add(new JScrollPane(excludedFoldersTable), cell(11, 0, 2, GridConstraints.FILL_BOTH, true));
        final JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        removeExcludedFolderButton = new JButton();
        panel2.add(removeExcludedFolderButton);
        excludedFoldersAssistantButton = new JButton();
        panel2.add(excludedFoldersAssistantButton);
        mainPanel.add(panel2, cell(12, 0, 2, GridConstraints.FILL_HORIZONTAL, false));
        enablePurgePluginsCacheEnableNotifCheckBox = new JCheckBox();
        mainPanel.add(enablePurgePluginsCacheEnableNotifCheckBox, cell(13, 0, 2, GridConstraints.FILL_NONE, false));
        purgePluginsCacheThresholdLabel = new JBLabel();
        mainPanel.add(purgePluginsCacheThresholdLabel, cell(14, 0, 1, GridConstraints.FILL_NONE, false));
        // Starts at 500, steps by 100 and cannot go below 0; reset overwrites the start value with
        // the stored threshold.
        purgePluginsCacheThresholdSpinner = new JSpinner(new SpinnerNumberModel(500, 0, Integer.MAX_VALUE, 100));
        mainPanel.add(purgePluginsCacheThresholdSpinner, cell(14, 1, 1, GridConstraints.FILL_NONE, false));
        pluginsCacheSizeLabel = new JBLabel();
        // Shares its row with the purge button, so the shown size sits next to the action that
        // changes it.
        mainPanel.add(pluginsCacheSizeLabel, cell(15, 0, 1, GridConstraints.FILL_NONE, false));
        purgeNowButton = new JButton();
        mainPanel.add(purgeNowButton, cell(15, 1, 1, GridConstraints.FILL_NONE, false));
    }
}
