/*
 * Tab titles and the composeApp folder icon, through the providers plugin.xml registers.
 */
package dravarel.intellij.extraidetweaks;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;

import java.nio.file.Path;

import javax.swing.Icon;

import dravarel.intellij.TestHost;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EditorDecorationsTest {

    @TempDir
    Path projectDir;
    Project project;
    /**
     * This is the settings instance that TestHost.reset reloads, so changes made through it here
     * are the ones the providers read.
     */
    SettingsIDEService settings = SettingsIDEService.getInstance();

    @BeforeEach
    void setUp() {
        TestHost.reset();
        // The project path comes from a VirtualFile over the temp folder, so it matches the paths
        // of the files the tests create there.
        project = new Project(new VirtualFile(projectDir.toFile()).getPath());
    }

    @AfterEach
    void tearDown() {
        System.clearProperty("ide.experimental.ui");
    }

    private String title(String relativePath) {
        // A null title leaves the tab title to the platform.
        return new BetterTabTitleProvider().getEditorTabTitle(project, new VirtualFile(projectDir.resolve(relativePath).toFile()));
    }

    private Icon icon(String relativePath) {
        VirtualFile folder = new VirtualFile(projectDir.resolve(relativePath).toFile());
        // A null icon leaves the folder's icon to the platform.
        return new FolderIconProvider().getIcon(new PsiDirectory(project, folder), 0);
    }

    @Test
    void rootGradleFilesAndPluginXmlGetTheirBareName() {
        // Gradle build and settings files at the project root, and plugin.xml at
        // src/main/resources/META-INF, show their bare file name.
        assertEquals("build.gradle.kts", title("build.gradle.kts"));
        assertEquals("settings.gradle", title("settings.gradle"));
        assertEquals("plugin.xml", title("src/main/resources/META-INF/plugin.xml"));
    }

    @Test
    void nestedFilesAndSettingsOffKeepThePlatformTitle() {
        // The same names one folder down, and a name that only starts with build.gradle.kts, get
        // no title of their own.
        assertNull(title("sub/build.gradle"));
        assertNull(title("sub/src/main/resources/META-INF/plugin.xml"));
        assertNull(title("build.gradle.kts.bak"));
        // The title is changed only when both the tab-name option and the master switch are on.
        settings.setEnableBetterTabNames(false);
        assertNull(title("build.gradle.kts"));
        settings.setEnableBetterTabNames(true);
        settings.setEnableAllFeatures(false);
        assertNull(title("build.gradle.kts"));
    }

    @Test
    void composeAppFolderGetsTheIconOfTheChosenTheme() {
        // With the default theme index of 0, the icon comes from the theme0 folder.
        assertTrue(icon("composeApp").toString().endsWith("/theme0/folder_compose_app.svg"), icon("composeApp").toString());
        settings.setBetterNewUIFolderIconsThemeIdx(1);
        assertTrue(icon("composeApp").toString().endsWith("/theme1/folder_compose_app.svg"));
    }

    @Test
    void otherFoldersUnknownThemesAndRegularUiKeepThePlatformIcon() {
        // Only a folder named exactly composeApp at the project root gets the icon.
        assertNull(icon("lib/composeApp"));
        assertNull(icon("composeAppX"));
        // A directory with no virtual file gets no icon.
        assertNull(new FolderIconProvider().getIcon(new PsiDirectory(project, null), 0));
        // Index 2 is not a theme the provider has, so the folder keeps the platform icon.
        settings.setBetterNewUIFolderIconsThemeIdx(2);
        assertNull(icon("composeApp"));
        settings.setBetterNewUIFolderIconsThemeIdx(0);
        // Setting ide.experimental.ui to false selects the regular UI, where the icon is shown
        // only if the even-on-regular-UI option is on. Turning the main icon option off overrides
        // that option.
        System.setProperty("ide.experimental.ui", "false");
        assertNull(icon("composeApp"));
        settings.setEnableBetterNewUIFolderIconsEvenOnRegularUI(true);
        assertTrue(icon("composeApp").toString().endsWith("/theme0/folder_compose_app.svg"));
        settings.setEnableBetterNewUIFolderIcons(false);
        assertNull(icon("composeApp"));
    }
}
