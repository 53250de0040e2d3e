/*
 * Intercepts files whose path matches a configured regex before an editor is created and asks a
 * yes/no question. On No it closes the file and marks the path for 100 ms, and a repeat open of
 * that path within that window is closed without asking. No document text is touched.
 */
package dravarel.intellij.extraidetweaks2026a1a6;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.text.MessageFormat;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import dravarel.intellij.extraidetweaks.I18n;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.jetbrains.annotations.NotNull;

public class PreventFileOpenListenerFrom242 implements FileEditorManagerListener.Before {

    /**
     * A concurrent set, because the cleanup task removes entries from an executor thread while
     * events add and read them.
     */
    private final Set<String> recentlyBlockedPaths = ConcurrentHashMap.newKeySet();

    public static void install(Project project) {
        project.getMessageBus().connect().subscribe(FileEditorManagerListener.Before.FILE_EDITOR_MANAGER, new PreventFileOpenListenerFrom242());
    }

    /**
     * Same path matching as the synchronous listener, plus the global setting, which is checked
     * first.
     */
    private boolean shouldPreventFileOpen(@NotNull VirtualFile file) {
        if (!LicenseChecker.isLicensed()) {
            return false;
        }

        boolean enabled = SettingsIDEService.getInstance().getEnablePreventFileOpen();
        if (!enabled) {
            return false;
        }

        Map<String, Pattern> preventFileOpenCompiledRegexes = SettingsIDEService.getInstance().getPreventFileOpenCompiledRegexes();
        boolean matchFound;
        matchFound = false;
        for (String regexGroup : preventFileOpenCompiledRegexes.keySet()) {
            Pattern pattern = preventFileOpenCompiledRegexes.get(regexGroup);
            if (pattern.matcher(file.getPath()).find()) {
                matchFound = true;
                break;
            }
        }
        return matchFound;
    }

    @Override
    public void beforeFileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
        if (!shouldPreventFileOpen(file)) {
            return;
        }

        Project project = source.getProject();
        if (!IJUtils.isProjectAlive(project) || !project.isInitialized() || !project.isOpen()) {
            return;
        }

        FileEditor[] editors = FileEditorManager.getInstance(project).getAllEditors(file);
        // Files already shown in an editor are never prompted for again.
        if (editors.length > 0) {
            return;
        }

        // A second open of a path refused moments ago is closed silently, and the mark is consumed
        // so that a later open prompts again.
        if (recentlyBlockedPaths.contains(file.getPath())) {
            FileEditorManager.getInstance(project).closeFile(file);
            recentlyBlockedPaths.remove(file.getPath());
            return;
        }

        ResourceBundle resourceBundle = I18n.getBundle();
        int result = Messages.showYesNoDialog(project, MessageFormat.format(resourceBundle.getString("prevent-sensitive-file-open.dialog.msg"), file.getName()),
                resourceBundle.getString("prevent-sensitive-file-open.dialog.title"),
                Messages.getQuestionIcon());

        // Yes does nothing and lets the open proceed.
        if (Messages.NO == result) {
            FileEditorManager.getInstance(project).closeFile(file);
            recentlyBlockedPaths.add(file.getPath());
            // forget the blocked path shortly after
            AppExecutorUtil.getAppScheduledExecutorService().schedule(() -> {
                // Removing the path is harmless if a repeat open has already consumed it.
                recentlyBlockedPaths.remove(file.getPath());
            }, 100, TimeUnit.MILLISECONDS);
        }
    }

}
