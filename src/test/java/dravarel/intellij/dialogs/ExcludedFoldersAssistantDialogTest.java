/*
 * The excluded folders assistant's search rules.
 */
package dravarel.intellij.dialogs;

import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.ui.EditorTextField;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.swing.JButton;

import dravarel.intellij.TestHost;
import dravarel.intellij.extraidetweaks.I18n;
import dravarel.intellij.extraidetweaks.MutableBoolean;
import dravarel.intellij.extraidetweaks.settings.SettingsForm;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import lombok.SneakyThrows;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ExcludedFoldersAssistantDialogTest {

    @TempDir
    Path base;
    ExcludedFoldersAssistantDialog dialog;

    @BeforeEach
    void setUp() {
        // Resets the settings first, so excluded folders left by an earlier test cannot filter the
        // results.
        TestHost.reset();
        dialog = new ExcludedFoldersAssistantDialog(new SettingsForm(), null);
    }

    /**
     * Runs the search directly on the test thread with a single compiled pattern. It returns
     * absolute paths.
     */
    private List<Path> find(String regex) {
        return dialog.findFolders(base.toString(), List.of(Pattern.compile(regex)), new MutableBoolean(true));
    }

    @Test
    void listsMatchingFoldersButNotDotFoldersExcludedOnesOrNestedMatches() throws Exception {
        // The tree covers each rule once. a/build holds a nested x/build, .gradle/build lies under
        // a dot folder, c/build is about to be excluded, and d/builds fails the pattern because
        // "builds" goes past the pattern's end.
        for (String folder : new String[]{"a/build/x/build", "b/out", ".gradle/build", "c/build", "d/builds"}) {
            Files.createDirectories(base.resolve(folder));
        }
        // A link back to the base is a loop that the walk skips.
        Files.createSymbolicLink(base.resolve("d/back"), base);
        SettingsIDEService.getInstance().setExcludedFolders(List.of("c/build"));
        List<Path> found = find(".*/(build|out)");
        // The found list is the failure message, so an unexpected hit is shown by name.
        assertEquals(2, found.size(), found.toString());
        assertTrue(found.containsAll(List.of(base.resolve("a/build"), base.resolve("b/out"))));
        // The dialog's list is only read after the tasks already queued on the event dispatch
        // thread have run.
        TestHost.waitForEdt();
        String[] listed = dialog.getExcludedFolderPaths();
        // The walk order is not fixed, so the paths, which are relative to the base folder, are
        // sorted before they are compared.
        Arrays.sort(listed);
        assertArrayEquals(new String[]{"a/build", "b/out"}, listed);
    }

    @Test
    void blankInputsFindNothingAndAMissingBaseFolderIsAnError() {
        // An empty pattern list and a blank base folder each return an empty list, and the dialog
        // lists nothing.
        assertEquals(List.of(), dialog.findFolders(base.toString(), List.of(), new MutableBoolean(true)));
        assertEquals(List.of(), dialog.findFolders(" ", List.of(Pattern.compile(".*")), new MutableBoolean(true)));
        assertArrayEquals(new String[0], dialog.getExcludedFolderPaths());
        // A base folder that does not exist raises IllegalArgumentException instead of returning
        // an empty result.
        assertThrows(IllegalArgumentException.class,
                () -> dialog.findFolders(base.resolve("missing").toString(), List.of(Pattern.compile(".*")), new MutableBoolean(true)));
    }

    @Test
    void okDuringASearchStopsTheWalkAndLeavesNoResults() throws Exception {
        Files.createDirectories(base.resolve("a/build"));
        CountDownLatch searchStarted = new CountDownLatch(1);
        CountDownLatch okPressed = new CountDownLatch(1);
        // The search reads the excluded folders just before it walks, so it is held there until OK.
        SettingsIDEService.getInstance().setExcludedFolders(new ArrayList<>() {
            @Override
            @SneakyThrows
            public void forEach(Consumer<? super String> action) {
                searchStarted.countDown();
                okPressed.await();
            }
        });
        TestHost.find(dialog.getPanel(), TextFieldWithBrowseButton.class, null).setText(base.toString());
        TestHost.find(dialog.getPanel(), EditorTextField.class, null).setText(".*/build");
        String search = I18n.getBundle().getString("excluded-folders-assistant.dialog.search.btn");
        // Clicking the button starts the search off the test thread, which is why the test then
        // waits on the latch.
        TestHost.find(dialog.getPanel(), JButton.class, search).doClick();
        // Gives up after ten seconds rather than hanging the build if the search never starts.
        assertTrue(searchStarted.await(10, TimeUnit.SECONDS));
        // OK is pressed while the search is held, before any folder has been walked.
        dialog.doOKAction();
        okPressed.countDown();
        // The button with the search label can be found again once the search has ended.
        TestHost.await(() -> TestHost.find(dialog.getPanel(), JButton.class, search) != null, "search ended");
        TestHost.waitForEdt();
        // After OK, the search leaves no folders in the dialog's list.
        assertArrayEquals(new String[0], dialog.getExcludedFolderPaths());
    }
}
