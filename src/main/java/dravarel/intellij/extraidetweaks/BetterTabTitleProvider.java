/*
 * Gives editor tabs the bare file name for Gradle build and settings files at the project root,
 * and for the plugin.xml under src/main/resources/META-INF. Returning null leaves the title to the
 * platform's other providers or its default.
 */
package dravarel.intellij.extraidetweaks;

import com.intellij.openapi.fileEditor.impl.EditorTabTitleProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BetterTabTitleProvider implements EditorTabTitleProvider {

    @Override
    public @Nullable String getEditorTabTitle(@NotNull Project project, @NotNull VirtualFile virtualFile) {
        SettingsIDEService settings = SettingsIDEService.getInstance();
        if (!settings.getEnableAllFeatures() || !settings.getEnableBetterTabNames()) {
            return null;
        }
        String fname = virtualFile.getName();
        // The path must equal the base path plus the name, so only root files match: with base /p,
        // /p/build.gradle.kts yields its name while /p/sub/build.gradle yields null.
        if ((fname.equals("build.gradle") || fname.equals("build.gradle.kts") || fname.equals("settings.gradle") || fname.equals("settings.gradle.kts") || fname.equals("settings.gradle.dcl") || fname.equals("build.gradle.dcl"))
                && project.getBasePath() != null && virtualFile.getPath().equals(project.getBasePath() + "/" + fname)) {
            return virtualFile.getName();
        } else if (fname.equals("plugin.xml") && project.getBasePath() != null && virtualFile.getPath().equals(project.getBasePath() + "/src/main/resources/META-INF/plugin.xml")) {
            return virtualFile.getName();
        }
        return null;
    }
}
