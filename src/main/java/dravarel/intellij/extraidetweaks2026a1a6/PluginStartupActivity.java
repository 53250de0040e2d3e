/*
 * Runs once a project has opened: installs the prevent-file-open listener suited to the IDE
 * version, then offers to purge the plugins browser cache.
 */
package dravarel.intellij.extraidetweaks2026a1a6;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;

import dravarel.intellij.extraidetweaks.PluginUtil;

import org.jetbrains.annotations.NotNull;

public class PluginStartupActivity implements StartupActivity {

    @Override
    public void runActivity(@NotNull Project project) {
        // 2024.2 and later have the before-open event that lets the file be refused before an
        // editor shows it.
        if (PluginUtil.isIdeFrom242()) {
            PreventFileOpenListenerFrom242.install(project);
        } else {
            PreventFileOpenListenerBefore242.install(project);
        }
        PluginsBrowserCache.offerPurgeCache();
    }
}
