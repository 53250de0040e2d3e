/*
 * Lets the user pick a base folder and a regular expression, then walks that folder tree on a
 * pooled thread and lists the subfolders whose absolute path matches, each shown relative to the
 * base folder, so they can be read back after OK. The constructor builds and labels the
 * components, and the search button toggles the shared searching flag. findFolders checks that
 * flag at every directory, so clearing it from the button, OK or Cancel stops the walk. Matches
 * are appended to the result area while the walk runs, then the whole text is rewritten once it
 * ends, and getExcludedFolderPaths splits that text into one path per line.
 */
package dravarel.intellij.dialogs;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Dimension;
import java.awt.Insets;
import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import dravarel.intellij.extraidetweaks.I18n;
import dravarel.intellij.extraidetweaks.MutableBoolean;
import dravarel.intellij.extraidetweaks.settings.SettingsForm;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import lombok.SneakyThrows;

import org.intellij.lang.regexp.RegExpFileType;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Modal dialog whose content panel is built by $$$setupUI$$$ and whose result is the text of the
 * result area.
 */
public class ExcludedFoldersAssistantDialog extends DialogWrapper {

    @NonNls
    private static final Logger LOG = Logger.getInstance(ExcludedFoldersAssistantDialog.class);

    private JBLabel folderPathLabel;
    private JBLabel regexLabel;
    private JBLabel resultsLabel;
    private JCheckBox skipDotFoldersCheckBox;
    private TextFieldWithBrowseButton folderPathField;
    private EditorTextField regexField;
    private JButton searchButton;
    private JTextArea resultArea;
    private JPanel mainPanel;
    private JScrollPane resultsScrollPane;
    private JEditorPane tipPane;
    /**
     * True only while a search runs; shared by the button listener on the UI side, the pooled
     * search thread and the file visitor, and setting it to false makes the visitor terminate at
     * the next directory it enters.
     */
    private final MutableBoolean searching;

    public ExcludedFoldersAssistantDialog(SettingsForm settingsForm, @Nullable Project project) {
        super(true);
        // Must run first: it creates every component field the following lines configure, and
        // init() needs mainPanel to exist because createCenterPanel returns it.
        $$$setupUI$$$();
        searching = new MutableBoolean(false);

        init();

        ResourceBundle i18n = I18n.getBundle();

        setTitle(i18n.getString("excluded-folders-assistant.dialog.title"));

        folderPathLabel.setText(i18n.getString("excluded-folders-assistant.dialog.folder-path.label"));
        folderPathField.addBrowseFolderListener(null, FileChooserDescriptorFactory.createSingleFolderDescriptor());

        regexLabel.setText(i18n.getString("excluded-folders-assistant.dialog.regex.label"));

        // Dot folders are skipped by default; the value is read once per search, when findFolders
        // starts.
        skipDotFoldersCheckBox.setSelected(true);
        skipDotFoldersCheckBox.setText(i18n.getString("excluded-folders-assistant.dialog.skip-dot-folders.label"));

        searchButton.setIcon(AllIcons.Actions.Execute);
        searchButton.setText(i18n.getString("excluded-folders-assistant.dialog.search.btn"));
        searchButton.setIcon(AllIcons.Actions.Execute);

        resultsLabel.setText(i18n.getString("excluded-folders-assistant.dialog.results.label"));
        resultsScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        resultsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        resultArea.setBorder(BorderFactory.createLineBorder(JBColor.border()));

        // The spaces only widen the OK button's label.
        setOKButtonText(" " + i18n.getString("excluded-folders-assistant.dialog.ok.btn") + " ");

        // The same button starts and stops: a click while idle launches a search, a click while
        // searching only clears the flag and disables the button, and the running task's finally
        // block then restores the button.
        searchButton.addActionListener(event -> {
            if (!searching.getValue()) {
                searching.setValue(true);
                searchButton.setIcon(AllIcons.Run.Stop);
                searchButton.setText(i18n.getString("excluded-folders-assistant.dialog.search.btn.searching"));
                ApplicationManager.getApplication().executeOnPooledThread(() -> {
                    try {
                        // Cleared first because the visitor appends each match to whatever text is
                        // already in the area; like every change to the components, it runs on the
                        // UI thread.
                        ApplicationManager.getApplication().invokeLater(() -> resultArea.setText(""));
                        String basePath = folderPathField.getText();
                        // Only one pattern is ever compiled; a blank regex gives an empty list,
                        // which makes findFolders return at once, and an invalid regex throws
                        // PatternSyntaxException, which the catch below logs.
                        List<Pattern> patterns = regexField.getText().isBlank() ? Collections.emptyList()
                                : List.of(Pattern.compile(regexField.getText()));
                        List<Path> foldersFound = findFolders(basePath, patterns, searching);
                        StringBuilder regexTestResultsAsTextBuilder = new StringBuilder();
                        foldersFound.forEach(
                                d -> regexTestResultsAsTextBuilder.append(toRelativeFolder(basePath, d)).append("\n"));
                        // Replaces the text streamed during the walk with the full list,
                        // converting backslashes and trimming the final newline; for example a
                        // base of C:\p and a found folder C:\p\a\build gives the line a/build.
                        String regexTestResultsAsText = regexTestResultsAsTextBuilder.toString()
                                .replaceAll("\\\\", "/").trim();
                        ApplicationManager.getApplication().invokeLater(() -> resultArea.setText(regexTestResultsAsText));
                    } catch (Exception e) {
                        LOG.warn("Failed to search folders to exclude - base folder: "
                                + folderPathField.getText() + " - regex: " + regexField.getText(), e);
                    } finally {
                        // Runs whether the walk completed, was stopped or failed, so the button
                        // always returns to its idle, enabled state and the flag to false.
                        ApplicationManager.getApplication().invokeLater(() -> {
                            searchButton.setIcon(AllIcons.Actions.Execute);
                            searchButton.setText(i18n.getString("excluded-folders-assistant.dialog.search.btn"));
                            searchButton.setEnabled(true);
                            searching.setValue(false);
                        });
                    }
                });
            } else {
                // Stop request: the visitor sees false at its next directory and returns
                // TERMINATE, and the task then finishes through its finally block, which enables
                // the button again, so a new search cannot start while the old task can still
                // clear its flag.
                searching.setValue(false);
                searchButton.setEnabled(false);
            }
        });

        TipPaneUtils.setTip(tipPane, i18n.getString("excluded-folders-assistant.dialog.tip"));
    }

    @Override
    protected @Nullable JComponent createCenterPanel() {
        return mainPanel;
    }

    @Override
    protected void doOKAction() {
        // If a search is still running, OK clears the results and closes through the cancel path,
        // which also stops the walk, so the caller adds nothing.
        if (searching.getValue()) {
            resultArea.setText("");
            doCancelAction();
        } else {
            super.doOKAction();
        }
    }

    /**
     * One entry per line of the result area; blank text returns an empty array, since splitting an
     * empty string would give one empty entry.
     */
    public String[] getExcludedFolderPaths() {
        if (resultArea.getText().isBlank()) {
            return new String[]{};
        }
        return resultArea.getText().split("\n");
    }

    @Override
    public void doCancelAction() {
        // Clears the flag so a walk still running terminates at its next directory instead of
        // continuing after the dialog closes.
        searching.setValue(false);
        super.doCancelAction();
    }

    /**
     * Cuts off the absolute base path by its length, so f must be an absolute path under it; for
     * example a base of /home/u/proj and /home/u/proj/a/build/ give /a/build/, then a/build after
     * the leading and trailing slashes are removed.
     */
    private String toRelativeFolder(String basePath, String f) {
        String result = f.substring(Paths.get(basePath).toAbsolutePath().toString().length()).replaceAll("\\\\", "/");
        if (result.startsWith("/")) {
            result = result.substring(1);
        }
        if (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result.trim();
    }

    private String toRelativeFolder(String basePath, Path f) {
        return toRelativeFolder(basePath, f.toString());
    }

    /**
     * SneakyThrows lets IOException from walkFileTree escape unchecked, which the search task's
     * catch logs.
     */
    @SneakyThrows
    public List<Path> findFolders(String basePath, List<Pattern> regexes, MutableBoolean searching) {
        Objects.requireNonNull(basePath, "base path must not be null");
        Objects.requireNonNull(regexes, "regexes must not be null");

        // A blank base path or no patterns returns an empty list without touching the disk.
        if (basePath.isBlank() || regexes.isEmpty()) {
            return Collections.emptyList();
        }

        Path baseDir = Paths.get(basePath);
        if (!Files.exists(baseDir)) {
            throw new IllegalArgumentException("base path does not exist: " + basePath);
        }
        if (!Files.isDirectory(baseDir)) {
            throw new IllegalArgumentException("base path is not a directory: " + basePath);
        }

        // The settings store excluded folders relative to the base, so three absolute spellings
        // are built to match the real path string whatever separator it uses; for example a base
        // of C:\p and the entry out give C:/p/out, C:\p/out and C:\p\out.
        List<String> excludedFolders = SettingsIDEService.getInstance().getExcludedFolders();
        Set<String> excludedFoldersAbsolute = new HashSet<>();
        String basePathWithForwardSlashes = basePath.replaceAll("\\\\", "/");
        excludedFolders.forEach(r -> {
            excludedFoldersAbsolute.add(basePathWithForwardSlashes + "/" + r);
            excludedFoldersAbsolute.add(basePath + "/" + r);
            excludedFoldersAbsolute.add(basePath + "\\" + r);
        });

        List<Path> foldersFound = new ArrayList<>();
        // Holds real paths of directories already entered; needed because links are followed, so
        // the same directory can be reached twice or in a loop.
        Set<Path> visitedDirs = new HashSet<>();
        // Read once so that toggling the checkbox during a walk does not change it.
        boolean skipDotFolders = skipDotFoldersCheckBox.isSelected();

        FileVisitor<Path> fileVisitor = new SimpleFileVisitor<>() {
            @Override
            public @NotNull FileVisitResult preVisitDirectory(@NotNull Path dir, @NotNull BasicFileAttributes attrs) {
                // Checked on every directory, so a stop takes effect at the next directory and the
                // folders found so far are still returned.
                if (!searching.getValue()) {
                    // to stop searching
                    return FileVisitResult.TERMINATE;
                }
                // The base directory itself is never matched or skipped; it is only recorded as
                // visited.
                if (!dir.equals(baseDir)) {
                    String dirName = dir.getFileName().toString();
                    if (skipDotFolders && dirName.startsWith(".")) {
                        // to skip folders starting with a dot
                        return FileVisitResult.SKIP_SUBTREE;
                    }
                    Path realPath;
                    try {
                        // Resolves links so two routes to one folder compare equal; a failure
                        // falls back to the unresolved absolute path.
                        realPath = dir.toRealPath();
                    } catch (IOException e) {
                        realPath = dir.toAbsolutePath();
                    }
                    if (excludedFoldersAbsolute.contains(realPath.toString())) {
                        // to skip an already excluded folder
                        return FileVisitResult.SKIP_SUBTREE;
                    }
                    // Set.add returns false when the real path was already present.
                    if (!visitedDirs.add(realPath)) {
                        // to skip a folder already traversed (handle symlinks/junctions loop)
                        return FileVisitResult.SKIP_SUBTREE;
                    }
                    String dirPathWithForwardSlashes = dir.toAbsolutePath().toString().replaceAll("\\\\", "/");
                    for (Pattern regex : regexes) {
                        if (regex.matcher(dirPathWithForwardSlashes).matches()) {
                            // don't explore subfolders if a folder has been found
                            foldersFound.add(dir.toAbsolutePath());
                            // Each match is shown as soon as it is found, one relative path per
                            // line, before the final rewrite in the search task.
                            String relativeFolder = toRelativeFolder(basePath, dir.toAbsolutePath().toString());
                            ApplicationManager.getApplication().invokeLater(() -> {
                                String currentResults = resultArea.getText();
                                if (currentResults.isBlank()) {
                                    resultArea.setText(relativeFolder);
                                } else {
                                    resultArea.setText(currentResults + "\n" + relativeFolder);
                                }
                            });
                            // A matching folder's subtree is not walked, so folders nested inside
                            // a match are never listed.
                            return FileVisitResult.SKIP_SUBTREE;
                        }
                    }
                } else {
                    try {
                        visitedDirs.add(dir.toRealPath());
                    } catch (IOException e) {
                        visitedDirs.add(dir.toAbsolutePath());
                    }
                }
                return FileVisitResult.CONTINUE;
            }

            @Override
            public @NotNull FileVisitResult visitFileFailed(@NotNull Path file, @NotNull IOException exc) {
                // A directory that cannot be opened, or a link loop, is left out instead of ending
                // the search.
                return FileVisitResult.CONTINUE;
            }

            @Override
            public @NotNull FileVisitResult postVisitDirectory(@NotNull Path dir, @Nullable IOException exc) {
                // Likewise for a directory whose entries could not all be read.
                return FileVisitResult.CONTINUE;
            }
        };
        // Links to directories are entered; one that leads back into the walk is reported to
        // visitFileFailed and skipped.
        EnumSet<FileVisitOption> options = EnumSet.of(FileVisitOption.FOLLOW_LINKS);
        // Integer.MAX_VALUE puts no limit on the depth.
        Files.walkFileTree(baseDir, options, Integer.MAX_VALUE, fileVisitor);

        return foldersFound;
    }

    private void createRegexField() {
        // An editor field with the regex file type, tied to the default project, so the pattern
        // gets regex highlighting.
        regexField = new EditorTextField("", ProjectManager.getInstance().getDefaultProject(), RegExpFileType.INSTANCE);
        regexField.setFontInheritedFromLAF(false);
    }

    /**
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // Created before the layout because it is added to the grid at row 1, column 1.
        createRegexField();
        mainPanel = new JPanel();
        // Seven rows by two columns: folder path, regex, checkbox, search button, results label,
        // results area and tip, in that order.
        mainPanel.setLayout(new GridLayoutManager(7, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.setPreferredSize(new Dimension(470, 424));
        folderPathLabel = new JBLabel();
        folderPathLabel.setText("FOLDER PATH:");
        mainPanel.add(folderPathLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        regexLabel = new JBLabel();
        regexLabel.setText("REGEX:");
        mainPanel.add(regexLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        mainPanel.add(regexField, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        resultsLabel = new JBLabel();
        resultsLabel.setText("FOLDERS:");
        mainPanel.add(resultsLabel, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        folderPathField = new TextFieldWithBrowseButton();
        mainPanel.add(folderPathField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        searchButton = new JButton();
        // These placeholder labels are replaced with localized text in the constructor.
        searchButton.setText("SEARCH");
        mainPanel.add(searchButton, new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(panel1, new GridConstraints(5, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        resultsScrollPane = new JScrollPane();
        panel1.add(resultsScrollPane, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        resultArea = new JTextArea();
        // A minimum height of 40 keeps the empty result area visible inside its scroll pane.
        resultArea.setMinimumSize(new Dimension(1, 40));
        resultsScrollPane.setViewportView(resultArea);
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(panel2, new GridConstraints(6, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        tipPane = new JEditorPane();
        panel2.add(tipPane, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_SOUTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, 50), null));
        skipDotFoldersCheckBox = new JCheckBox();
        skipDotFoldersCheckBox.setText("CheckBox");
        mainPanel.add(skipDotFoldersCheckBox, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent getPanel() {
        // Returns the same panel that createCenterPanel hands to the dialog.
        return mainPanel;
    }

}
