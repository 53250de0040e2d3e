/*
 * Supplies a custom icon for the composeApp directory directly under the project base path. This
 * happens only when the folder-icon setting is on and either the new UI is active or the
 * regular-UI override is set. The theme index picks one of two SVG variants. Any other element or
 * a disposed project gives null, so the platform uses its usual icon.
 */
package dravarel.intellij.extraidetweaks;

import com.intellij.ide.IconProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IconLoader;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.ui.NewUI;

import javax.swing.Icon;

import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FolderIconProvider extends IconProvider {

    @Override
    public @Nullable Icon getIcon(@NotNull PsiElement psiElement, int flags) {
        if (psiElement instanceof PsiDirectory directory) {
            String fileName = getFullPath(directory);

            if (fileName == null) {
                return null;
            }

            Project prj = psiElement.getProject();
            if (!prj.isDisposed()) {
                // Only an exact match counts: with base /work/app, /work/app/composeApp gets the
                // icon but /work/app/lib/composeApp does not.
                if (fileName.equals(prj.getBasePath() + "/composeApp")) {
                    SettingsIDEService settings = SettingsIDEService.getInstance();
                    if (settings.getEnableBetterNewUIFolderIcons() && (NewUI.isEnabled() || settings.getEnableBetterNewUIFolderIconsEvenOnRegularUI())) {
                        // Indexes other than 0 and 1 fall through the switch and end at the final
                        // null.
                        switch (settings.getBetterNewUIFolderIconsThemeIdx()) {
                            case 0 -> {
                                return IconLoader.getIcon("extraidetweaks/icons/patch/theme0/folder_compose_app.svg", FolderIconProvider.class);
                            }
                            case 1 -> {
                                return IconLoader.getIcon("extraidetweaks/icons/patch/theme1/folder_compose_app.svg", FolderIconProvider.class);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private @Nullable String getFullPath(@NotNull PsiFileSystemItem file) {
        // Directories without a virtual file have no path, and getIcon then returns null.
        if (file.getVirtualFile() != null) {
            return file.getVirtualFile().getPath();
        }
        return null;
    }
}
