/*
 * Runs once a project has opened: installs the prevent-file-open listener suited to the IDE
 * version, then offers to purge the plugins browser cache.
 */
package dravarel.intellij.extraidetweaks2026a1a6;

import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;

import org.jetbrains.annotations.NotNull;

public class PluginStartupActivity implements StartupActivity {

    @Override
    public void runActivity(@NotNull Project project) {
        if (isIdeFrom242()) {
            PreventFileOpenListenerFrom242.install(project);
        } else {
            PreventFileOpenListenerBefore242.install(project);
        }
        PluginsBrowserCache.offerPurgeCache();
    }

    /**
     * The same version test as I18n: 2024.2 and later have the before-open event that lets the
     * file be refused before an editor shows it.
     */
    private static boolean isIdeFrom242() {
        int majorVersion = Integer.parseInt(ApplicationInfo.getInstance().getMajorVersion());
        String minorVersion = ApplicationInfo.getInstance().getMinorVersion();
        return majorVersion > 2024 || (majorVersion == 2024 && minorVersion.matches("[2-5].*"));
    }
}
