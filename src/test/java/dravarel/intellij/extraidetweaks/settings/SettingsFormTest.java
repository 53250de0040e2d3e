/*
 * The settings page as the IDE drives it: reset, edit, isModified and apply; its purge button; and
 * the excluded folders assistant it opens, whose finds land in the excluded folders table.
 */
package dravarel.intellij.extraidetweaks.settings;

import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.ui.EditorTextField;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

import dravarel.intellij.TestHost;
import dravarel.intellij.dialogs.ExcludedFoldersAssistantDialog;
import dravarel.intellij.extraidetweaks.I18n;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SettingsFormTest {

    @TempDir
    Path dir;
    /**
     * The bundle is used to find controls by their displayed labels, so the tests follow the
     * current language.
     */
    final ResourceBundle i18n = I18n.getBundle();
    final SettingsIDEService settings = SettingsIDEService.getInstance();
    SettingsForm form;
    JComponent page;

    @BeforeEach
    void setUp() {
        TestHost.reset();
        // The IDE system path points at the temp folder, so the plugins cache that the form
        // measures and purges is dir/plugins.
        System.setProperty("idea.system.path", dir.toString());
        form = new SettingsForm();
        // The page is built once per test. Each test then fills it from settings with reset().
        page = form.createComponent();
    }

    @AfterEach
    void tearDown() {
        System.clearProperty("idea.system.path");
    }

    @Test
    void resetShowsTheSettingsAndApplyWritesTheEditsBack() {
        // Every value set here differs from the default, so a field that reset() or apply()
        // skipped would show up.
        settings.setCommitAlertKeywords("TODO,FIXME");
        settings.setBetterNewUIFolderIconsThemeIdx(1);
        settings.setPreventFileOpenRegexes(Map.of("keys", "\\.pem$"));
        settings.setExcludedFolders(List.of("build"));
        settings.setEnablePurgePluginsCacheThresholdMB(42);
        settings.setEnableBetterTabNames(false);
        form.reset();
        // Right after reset the page matches the settings, so isModified is false.
        assertFalse(form.isModified());
        // The first text field on the page is the commit alert keywords.
        assertEquals("TODO,FIXME", TestHost.find(page, JTextField.class, null).getText());

        // Each click toggles its option: the commit alert goes from on to off, and better tab
        // names from off to on.
        TestHost.find(page, JCheckBox.class, i18n.getString("settings.enable-commit-alert")).doClick();
        TestHost.find(page, JCheckBox.class, i18n.getString("settings.enable-better-tab-names")).doClick();
        TestHost.find(page, JTextField.class, null).setText("HACK");
        // Adds an empty row to the prevent-file-open table.
        TestHost.find(page, JButton.class, i18n.getString("settings.add.btn")).doClick();
        assertTrue(form.isModified());
        form.apply();
        // After apply the page and the settings agree again.
        assertFalse(form.isModified());
        assertFalse(settings.getEnableCommitAlert());
        assertTrue(settings.getEnableBetterTabNames());
        assertEquals("HACK", settings.getCommitAlertKeywords());
        assertEquals(1, settings.getBetterNewUIFolderIconsThemeIdx());
        // The added row has no regex yet, so it is not stored.
        assertEquals(Map.of("keys", "\\.pem$"), settings.getPreventFileOpenRegexes());
        assertEquals(List.of("build"), settings.getExcludedFolders());
        assertEquals(42, settings.getEnablePurgePluginsCacheThresholdMB());
    }

    @Test
    void purgeNowEmptiesTheCacheAndComesBackWithTheNewSize() throws Exception {
        Path cache = Files.createDirectories(dir.resolve("plugins"));
        // "<plugins/>" is 10 bytes, so the size label reads "10 B".
        Files.writeString(cache.resolve("plugins.xml"), "<plugins/>");
        form.reset();
        String sizeText = i18n.getString("settings.plugins-cache-size");
        assertNotNull(TestHost.find(page, JLabel.class, MessageFormat.format(sizeText, "10 B")));
        // The licence answer is set to true only after the size has been read, just before the
        // purge.
        TestHost.setLicensed(true);
        JButton purge = TestHost.find(page, JButton.class, i18n.getString("settings.purge-now.btn"));
        purge.doClick();
        // The purge's results are read only after the tasks already queued on the event dispatch
        // thread have run.
        TestHost.waitForEdt();
        assertFalse(Files.exists(cache.resolve("plugins.xml")));
        // The button is enabled again once the purge is done.
        assertTrue(purge.isEnabled());
        // After the purge, the label is shown again with the new size of 0 B.
        assertNotNull(TestHost.find(page, JLabel.class, MessageFormat.format(sizeText, "0 B")));
    }

    @Test
    void assistantFindsFoldersThatLandInTheExcludedFoldersTable() throws Exception {
        Files.createDirectories(dir.resolve("app/build"));
        Files.createDirectories(dir.resolve("lib/build"));
        // lib/build is excluded before the search, so only app/build should be found.
        settings.setExcludedFolders(List.of("lib/build"));
        form.reset();

        ExcludedFoldersAssistantDialog dialog = new ExcludedFoldersAssistantDialog(form, null);
        TestHost.find(dialog.getPanel(), TextFieldWithBrowseButton.class, null).setText(dir.toString());
        TestHost.find(dialog.getPanel(), EditorTextField.class, null).setText(".*/build");
        // A thread-safe list, because document events may arrive on any thread while the test
        // thread reads the list.
        List<Boolean> resultsChangedOnUiThread = new CopyOnWriteArrayList<>();
        TestHost.find(dialog.getPanel(), JTextArea.class, null).getDocument().addDocumentListener(new DocumentChangeAdapter() {
            @Override
            public void onDocumentChanged(DocumentEvent e) {
                // Records, for each change to the results text, whether it came on the event
                // dispatch thread.
                resultsChangedOnUiThread.add(SwingUtilities.isEventDispatchThread());
            }
        });
        String search = i18n.getString("excluded-folders-assistant.dialog.search.btn");
        TestHost.find(dialog.getPanel(), JButton.class, search).doClick();
        TestHost.await(() -> TestHost.find(dialog.getPanel(), JButton.class, search) != null, "search done");
        TestHost.waitForEdt();
        assertArrayEquals(new String[]{"app/build"}, dialog.getExcludedFolderPaths());
        // The results text changed at least once, and every change came on the event dispatch
        // thread.
        assertFalse(resultsChangedOnUiThread.isEmpty() || resultsChangedOnUiThread.contains(false));

        form.addExcludedFolders(dialog.getExcludedFolderPaths());
        // The second call repeats app/build and the already stored lib/build.
        form.addExcludedFolders(new String[]{"app/build", "lib/build"});
        form.apply();
        // Each folder is stored once. The existing entry comes first, then the new one in the
        // order it was added.
        assertEquals(List.of("lib/build", "app/build"), settings.getExcludedFolders());
    }
}
