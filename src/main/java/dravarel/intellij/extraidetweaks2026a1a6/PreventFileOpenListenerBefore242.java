/*
 * Asks for confirmation before showing files whose path matches a configured regex, reacting
 * synchronously right after an editor opened. The callback blanks the document text, then a task
 * on the application executor hops to the EDT, closes the file, asks a yes/no question, reopens
 * the file on yes and finally restores the original text. An enabled flag guarded by a lock keeps
 * the reopen from starting the flow again: it is switched off while a prompt is handled and
 * switched back on once the decision is done.
 */
package dravarel.intellij.extraidetweaks2026a1a6;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileOpenedSyncListener;
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

import dravarel.intellij.extraidetweaks.I18n;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("JoinDeclarationAndAssignmentJava")
public class PreventFileOpenListenerBefore242 implements FileOpenedSyncListener {

    @NonNls
    private static final Logger LOG = Logger.getInstance(PreventFileOpenListenerBefore242.class);

    /**
     * Per-instance re-entry guard; true means new opens may be intercepted. Volatile because
     * isEnabled reads it without the lock.
     */
    private volatile boolean enabled = true;
    private final ReentrantLock lock = new ReentrantLock();

    public static void install(Project project) {
        // Each install creates its own listener, so the guard belongs to one project registration.
        project.getMessageBus().connect().subscribe(FileOpenedSyncListener.TOPIC, new PreventFileOpenListenerBefore242());
    }

    /**
     * Returns true when the path matches any pattern, and false without a licence; find() searches
     * anywhere in the full path, so an unanchored pattern such as secret also matches
     * /p/secrets/a.txt.
     */
    private boolean shouldPreventFileOpen(@NotNull VirtualFile file) {
        if (!LicenseChecker.isLicensed()) {
            return false;
        }

        Map<String, Pattern> preventFileOpenCompiledRegexes = SettingsIDEService.getInstance().getPreventFileOpenCompiledRegexes();
        boolean matchFound;
        matchFound = false;
        // Keys serve only to look up patterns; the order does not matter because the first match
        // ends the loop.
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
    public void fileOpenedSync(@NotNull FileEditorManager source, @NotNull VirtualFile file, @NotNull List<FileEditorWithProvider> editorsWithProviders) {

        boolean featureEnabled = SettingsIDEService.getInstance().getEnablePreventFileOpen();
        if (!featureEnabled) {
            return;
        }
        Project project = source.getProject();
        if (!IJUtils.isProjectAlive(project)) {
            return;
        }
        // Read-only files are never intercepted; preventFileOpen checks the guard again under the
        // lock.
        if (!isEnabled() || !shouldPreventFileOpen(file) || !file.isWritable()) {
            return;
        }

        // file has been opened and is matching one of the configured regex

        // temporarily clear file contents, they are restored once preventFileOpen has run
        Document document = FileDocumentManager.getInstance().getDocument(file);
        String currentContent = null;
        boolean contentsCleared = false;
        // If no document is loaded, nothing is blanked and the restore in the finally block is
        // skipped.
        if (document != null) {
            currentContent = document.getText();
            // The text is replaced inside a write command because documents may only be modified
            // under a write action.
            WriteCommandAction.runWriteCommandAction(project, () -> document.setText(""));
            contentsCleared = true;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Has cleared file " + file.getPath() + ": " + contentsCleared);
        }

        // Effectively final copies so the lambdas below can capture them.
        var clearFileContentForVeryShortTime = contentsCleared;
        var originalFileContents = currentContent;
        // Scheduling moves the dialog out of this synchronous callback; the 1 microsecond delay
        // just lets it run as soon as the executor is free.
        AppExecutorUtil.getAppScheduledExecutorService().schedule(() -> {

            IJUtils.runInEdt("preventFileOpen", () -> {
                try {
                    preventFileOpen(project, source, file);
                } finally {
                    // Placed in finally so the text comes back even when preventFileOpen returns
                    // early or throws.
                    if (clearFileContentForVeryShortTime) {
                        try {
                            // document is non-null here, because the flag is set only when a
                            // document was found.
                            WriteCommandAction.runWriteCommandAction(project, () -> document.setText(originalFileContents));
                        } catch (Exception e) {
                            LOG.error(e);
                        }
                    }
                }
            });
        }, 1L, TimeUnit.MICROSECONDS);
    }

    /**
     * Holds the lock while the modal dialog is shown, so setEnabled calls from other threads wait
     * until the user answers; calls on this thread go through because the lock is reentrant.
     */
    public void preventFileOpen(@NotNull Project project, @NotNull FileEditorManager fileEditorManager, @NotNull VirtualFile file) {
        lock.lock();
        try {
            if (!enabled) {
                return;
            }
            if (!file.isValid() || !IJUtils.isProjectAlive(project)) {
                return;
            }
            // Turning the guard off before the dialog makes the reopen below pass through without
            // a new prompt.
            setEnabled(false);

            boolean featureEnabled = SettingsIDEService.getInstance().getEnablePreventFileOpen();
            if (!featureEnabled) {
                // The feature was switched off meanwhile: nothing is asked, and the guard is on
                // again for when it is switched back on.
                setEnabled(true);
                return;
            }

            if (fileEditorManager.getAllEditors(file).length > 1) {
                // another editor already shows this file: nothing to do
                setEnabled(true);
                return;
            }

            final String fileFullPath = file.getPath();
            FileEditor selectedEditor = fileEditorManager.getSelectedEditor();
            // The file is closed only when a valid editor is selected; otherwise it stays open
            // while the dialog is shown.
            if (selectedEditor != null && selectedEditor.isValid()) {
                IJUtils.runInEdt("closeFile",
                        () -> {
                            LOG.info("Close file '" + fileFullPath + "' because it matches a configured regex");
                            fileEditorManager.closeFile(file);
                        });
            }

            ResourceBundle resourceBundle = I18n.getBundle();
            int result = Messages.showYesNoDialog(project, MessageFormat.format(resourceBundle.getString("prevent-sensitive-file-open.dialog.msg"), file.getName()),
                    resourceBundle.getString("prevent-sensitive-file-open.dialog.title"),
                    Messages.getQuestionIcon());

            // Any answer other than Yes keeps the file closed.
            if (Messages.YES == result) {
                FileEditorManager instance = FileEditorManager.getInstance(project);
                if (IJUtils.isProjectAlive(project)) {
                    IJUtils.runInEdt("openFile",
                            () -> {
                                instance.openFile(file, true); // this new file will be opened as a selected editor
                                LOG.info("Reopen file '" + fileFullPath + "' because you accepted to display this sensitive file (said YES to dialog)");
                                // The guard is switched back on from a background task queued
                                // after the reopen, so that reopen itself is not intercepted.
                                IJUtils.runInBackground("", false, () -> setEnabled(true));
                            });
                } else {
                    setEnabled(true);
                }
            } else {
                // On No nothing will be reopened, so the guard can be switched on again right
                // away.
                setEnabled(true);
            }

        } finally {
            lock.unlock();
        }
    }

    private void setEnabled(boolean enabled) {
        lock.lock();
        try {
            this.enabled = enabled;
        } finally {
            lock.unlock();
        }
    }

    private boolean isEnabled() {
        // Reads the field without taking the lock.
        return enabled;
    }

}
