/*
 * The excluded folders assistant's search rules.
 */
package dravarel.intellij.dialogs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import dravarel.intellij.TestHost;
import dravarel.intellij.extraidetweaks.MutableBoolean;
import dravarel.intellij.extraidetweaks.settings.SettingsForm;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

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
        TestHost.reset();
        dialog = new ExcludedFoldersAssistantDialog(new SettingsForm(), null);
    }

    private List<Path> find(String regex) {
        return dialog.findFolders(base.toString(), List.of(Pattern.compile(regex)), new MutableBoolean(true));
    }

    @Test
    void listsMatchingFoldersButNotDotFoldersExcludedOnesOrNestedMatches() throws Exception {
        for (String folder : new String[]{"a/build/x/build", "b/out", ".gradle/build", "c/build", "d/builds"}) {
            Files.createDirectories(base.resolve(folder));
        }
        SettingsIDEService.getInstance().setExcludedFolders(List.of("c/build"));
        List<Path> found = find(".*/(build|out)");
        assertEquals(2, found.size(), found.toString());
        assertTrue(found.containsAll(List.of(base.resolve("a/build"), base.resolve("b/out"))));
        String[] listed = dialog.getExcludedFolderPaths();
        Arrays.sort(listed);
        assertArrayEquals(new String[]{"a/build", "b/out"}, listed);
    }

    @Test
    void blankInputsFindNothingAndAMissingBaseFolderIsAnError() {
        assertEquals(List.of(), dialog.findFolders(base.toString(), List.of(), new MutableBoolean(true)));
        assertEquals(List.of(), dialog.findFolders(" ", List.of(Pattern.compile(".*")), new MutableBoolean(true)));
        assertArrayEquals(new String[0], dialog.getExcludedFolderPaths());
        assertThrows(IllegalArgumentException.class,
                () -> dialog.findFolders(base.resolve("missing").toString(), List.of(Pattern.compile(".*")), new MutableBoolean(true)));
    }
}
