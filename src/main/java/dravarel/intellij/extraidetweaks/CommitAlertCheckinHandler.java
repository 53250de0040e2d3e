/*
 * Scans the files selected for commit for configured alert keywords and asks the user whether to
 * go on. beforeCheckin returns early when licensing or the settings switch the check off.
 * Otherwise it runs a modal progress task that reads the before and after content of each change
 * and collects one HTML line per file containing a keyword. The task also sets a cancel flag if
 * the user aborts. After queue() the method reads that list and flag and shows a yes/no dialog,
 * and answering No cancels the commit.
 */
package dravarel.intellij.extraidetweaks;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vcs.CheckinProjectPanel;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.CommitContext;
import com.intellij.openapi.vcs.changes.ContentRevision;
import com.intellij.openapi.vcs.checkin.CheckinHandler;
import com.intellij.ui.ColorUtil;
import com.intellij.ui.JBColor;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;
import dravarel.intellij.extraidetweaks2026a1a6.LicenseChecker;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class CommitAlertCheckinHandler extends CheckinHandler {

    // provides access to the commit panel and checkboxes
    private final CheckinProjectPanel panel;
    private final CommitContext commitContext;
    @NonNls
    private static final Logger LOG = Logger.getInstance(CommitAlertCheckinHandler.class);
    /**
     * Content longer than this many characters is not scanned; a system property can replace the
     * limit at run time.
     */
    private final int maxFileSize = 100000; // do not process files larger than these many characters

    /**
     * Extensions, dot included and matched case-sensitively, whose changes are skipped without
     * reading content; a.png is skipped but a.PNG is read.
     */
    private static final Set<String> EXT_BINARIES = Set.of(
            // images
            ".svg", ".jpeg", ".jpg", ".png", ".bmp", ".gif",
            ".tiff", ".tga", ".psd", ".eps", ".webp", ".heif", ".ico",
            // text documents
            ".pdf", ".doc", ".docx", ".ppt", ".pptx", ".xls", ".xlsx",
            ".ods", ".ots", ".odf", ".odg", ".odm", ".odp", ".otg", ".otp", ".ott", ".vsd",
            // videos
            ".avi", ".xvid",
            ".mp4", ".m4p", ".m4v",
            ".mkv",
            ".mpg", ".mpeg",
            ".webm",
            ".flv",
            ".vob",
            ".mov",
            ".wmv",
            // audio
            ".mp1", ".mp2", ".mp3",
            ".ogg", ".oga",
            ".wav",
            ".flac",
            ".wma",
            ".3gp",
            ".aac",
            ".m4a",
            // other files
            ".raw",
            // archives
            ".zip", ".7z", ".s7z",
            ".gz", ".tar",
            ".bz", ".bz2",
            ".rar",
            ".jar", ".war",
            ".br", ".lz", ".lz4", ".lzma", ".lzo",
            ".xz",
            // executables + binaries
            ".apk",
            ".dmg",
            ".bin",
            ".exe",
            // debug files
            ".dbg",
            ".dll",
            ".msi",
            ".msix",
            ".sys",
            ".dmp", ".dump",
            // library files
            ".so",
            // other packages
            ".deb",
            ".rpm"
    );

    public CommitAlertCheckinHandler(CheckinProjectPanel panel, CommitContext commitContext) {
        super();
        this.panel = panel;
        this.commitContext = commitContext;
    }

    @Override
    public @NotNull CheckinHandler.ReturnResult beforeCheckin() {
        // When LicenseChecker.isLicensed() returns false, or either settings switch is off, the
        // commit goes ahead with no scan.
        if (!LicenseChecker.isLicensed()) {
            return CheckinHandler.ReturnResult.COMMIT;
        }
        SettingsIDEService settings = SettingsIDEService.getInstance();
        if (!settings.getEnableAllFeatures() || !settings.getEnableCommitAlert()) {
            return CheckinHandler.ReturnResult.COMMIT;
        }

        // The task below writes this list and the cancel flag, and they are read right after
        // queue(), so the code expects the modal task to have run to its end by then.
        // MutableBoolean lets the anonymous class set the flag.
        List<String> commitAlerts = new ArrayList<>();
        final MutableBoolean isCanceled = new MutableBoolean(false);
        ResourceBundle i18n = I18n.getBundle();

        // Hex colors for the file names in the dialog: modifications and moves are blue, deletions
        // gray, and new files get no color.
        final String colorModification = ColorUtil.toHex(JBColor.blue);
        final String colorMove = ColorUtil.toHex(JBColor.blue);
        final String colorDeletion = ColorUtil.toHex(JBColor.gray);
        final String colorComplementaryInfo = ColorUtil.toHex(JBColor.gray);

        new Task.Modal(null, i18n.getString("commit-alert.task.title"), true) {
            @Override
            public void run(@NotNull ProgressIndicator progressIndicator) {
                progressIndicator.setIndeterminate(false);
                int progress = 0;
                Collection<Change> files = panel.getSelectedChanges();
                int countFiles = files.size();

                // The base path gets a trailing slash so it can be stripped from file paths:
                // /work/app becomes /work/app/, and /work/app/src/A.java then shows as src/A.java.
                String projectFolder = panel.getProject().getBasePath();
                if (projectFolder != null && !projectFolder.endsWith("/")) {
                    projectFolder += "/";
                }

                // Keywords come from one comma-separated setting; the loop below trims each entry
                // and skips blank ones.
                String[] alertKeywords = settings.getCommitAlertKeywords().split(",");

                int configuredMaxFileSize = maxFileSize;
                // The property is parsed only when it differs from the default text. A non-number
                // such as 10k logs a warning and keeps 100000, while 5000 lowers the limit to 5000
                // characters.
                try {
                    String configuredMaxFileSizeStr = System.getProperty("extra-ide-tweaks.commit-alert.max.filesize", Integer.toString(maxFileSize));
                    if (!configuredMaxFileSizeStr.equals(Integer.toString(maxFileSize))) {
                        configuredMaxFileSize = Integer.parseInt(configuredMaxFileSizeStr);
                        LOG.warn("extra-ide-tweaks.commit-alert.max.filesize property configured to " + configuredMaxFileSize + " bytes by user");
                    }
                } catch (Exception e) {
                    LOG.warn(e);
                }
                LOG.info("configuredMaxFileSize=" + configuredMaxFileSize);

                for (Change change : files) {

                    Change.Type changeType = change.getType();
                    // Cancelling stops the scan at the next change; the alerts found so far are
                    // then not shown, because the cancel flag is checked first afterwards.
                    if (progressIndicator.isCanceled()) {
                        break;
                    }

                    // Stays empty when a change is skipped, so the progress line then shows an
                    // empty path.
                    String filePath = "";
                    try {
                        switch (changeType) {
                            case DELETED, MODIFICATION, NEW, MOVED -> {
                                String beforeFileContent = "";
                                String beforeFilePath = "";
                                try {
                                    ContentRevision beforeRev = change.getBeforeRevision();
                                    if (beforeRev != null) {
                                        // check if binary file
                                        String extension = beforeRev.getFile().getName();
                                        // The extension is the text from the last dot, so
                                        // archive.tar.gz gives .gz; a name without a dot is
                                        // compared whole and normally does not match.
                                        if (extension.contains(".")) {
                                            extension = extension.substring(extension.lastIndexOf("."));
                                        }
                                        if (EXT_BINARIES.contains(extension)) {
                                            // A binary before revision skips the whole change,
                                            // after revision included; the finally block still
                                            // advances the progress.
                                            continue;
                                        }
                                        beforeFileContent = beforeRev.getContent();
                                        beforeFilePath = beforeRev.getFile().getPath();
                                        // Over-limit content is replaced by an empty string, so
                                        // the file is not scanned but its path is still kept; null
                                        // content is treated the same way.
                                        if (beforeFileContent != null && beforeFileContent.length() > configuredMaxFileSize) {
                                            beforeFileContent = "";
                                        }
                                        if (beforeFileContent == null) {
                                            beforeFileContent = "";
                                        }
                                    }
                                } catch (VcsException vcsException) {
                                    // If the content cannot be read, this side stays empty and the
                                    // change is still checked through the other revision.
                                    LOG.warnWithDebug("Failed to read revision before", vcsException);
                                }

                                String afterFileContent = "";
                                String afterFilePath = "";
                                try {
                                    ContentRevision afterRev = change.getAfterRevision();
                                    if (afterRev != null) {
                                        // check if binary file
                                        String extension = afterRev.getFile().getName();
                                        if (extension.contains(".")) {
                                            extension = extension.substring(extension.lastIndexOf("."));
                                        }
                                        if (EXT_BINARIES.contains(extension)) {
                                            // Same rule as on the before side: a binary after
                                            // revision, such as a file renamed to .zip, skips the
                                            // change.
                                            continue;
                                        }
                                        afterFileContent = afterRev.getContent();
                                        afterFilePath = afterRev.getFile().getPath();
                                        if (afterFileContent != null && afterFileContent.length() > configuredMaxFileSize) {
                                            afterFileContent = "";
                                        }
                                        if (afterFileContent == null) {
                                            afterFileContent = "";
                                        }
                                    }
                                } catch (VcsException vcsException) {
                                    LOG.warn("Failed to read revision after", vcsException);
                                }

                                // The after path wins; deletions have no after revision, so their
                                // before path is used.
                                filePath = afterFilePath;
                                if (filePath.isEmpty()) {
                                    filePath = beforeFilePath;
                                }
                                String displayPath = filePath;
                                if (projectFolder != null) {
                                    displayPath = displayPath.replace(projectFolder, "");
                                }

                                // Both revisions are joined and scanned together, so a keyword
                                // present only in removed text, or only in added text, still
                                // raises an alert.
                                String allFileContent = beforeFileContent + afterFileContent;

                                // check content (before and after revision)
                                List<String> alertMsgs = new ArrayList<>();
                                for (String alertKeyword : alertKeywords) {
                                    if (alertKeyword != null && !alertKeyword.isBlank()) {
                                        alertKeyword = alertKeyword.trim();
                                        if (allFileContent.contains(alertKeyword)) {
                                            // Angle brackets are escaped because the keyword is
                                            // shown inside the HTML dialog, so <debug> becomes
                                            // &lt;debug&gt;.
                                            alertKeyword = alertKeyword.replaceAll("<", "&lt;");
                                            alertKeyword = alertKeyword.replaceAll(">", "&gt;");
                                            alertMsgs.add(alertKeyword);
                                        }
                                    }
                                }

                                String instruction = switch (changeType) {
                                    case MODIFICATION -> " color=\"#" + colorModification + "\"";
                                    case MOVED -> " color=\"#" + colorMove + "\"";
                                    case DELETED -> " color=\"#" + colorDeletion + "\"";
                                    default -> "";
                                };

                                if (!alertMsgs.isEmpty()) {
                                    String msg = "-&nbsp;<font" + instruction + ">" + displayPath + "</font>: <code>" + String.join(", ", alertMsgs) + "</code>";
                                    commitAlerts.add(msg);
                                }
                            }
                        }
                    } finally {
                        // Runs for every change, skipped ones included, so the fraction reaches 1.
                        // With 4 files, the third update sets 0.75 and formats the bundle pattern
                        // with 3 and 4.
                        progress++;
                        progressIndicator.setFraction(progress / (float) countFiles);
                        progressIndicator.setText(MessageFormat.format(i18n.getString("commit-alert.task.text1"), progress, countFiles));
                        progressIndicator.setText2(filePath);
                    }
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
                isCanceled.setValue(true);
            }

        }.queue();

        // After a cancel the user is asked whether to commit anyway. No cancels the commit, and Yes
        // lets it proceed without the remaining checks.
        if (isCanceled.getValue()) {
            String title = i18n.getString("commit-alert.dlg.title");
            String msg = i18n.getString("commit-alert.dlg-canceled.msg");
            if (Messages.NO == Messages.showYesNoDialog(msg, title, Messages.getWarningIcon())) {
                return ReturnResult.CANCEL;
            }
        } else if (!commitAlerts.isEmpty()) {
            // Builds an HTML report: a title that includes the file count through MessageFormat
            // when there are several files, one line per file, then two bundle messages in bold
            // and in small gray text, all prefixed with <html>.
            String msg = String.join("<br>", commitAlerts);
            int nb = commitAlerts.size();
            String title = i18n.getString("commit-alert.dlg.title");
            String report;
            if (nb > 1) {
                report = MessageFormat.format(i18n.getString("commit-alert.dlg-report.title.many-files"), nb);
            } else {
                report = i18n.getString("commit-alert.dlg-report.title.one-file");
            }
            report += "<br>";
            report += msg;
            report += "<br><br><b>";
            report += i18n.getString("commit-alert.dlg-report.msg.part1");
            report += "</b><br>";
            report += "</br><small><font color=\"" + colorComplementaryInfo + "\">" + i18n.getString("commit-alert.dlg-report.msg.part2") + "</font></small></html>";
            report += "\n";
            report = "<html>" + report;
            // As above, answering No returns CANCEL; Yes, or no alerts at all, lets the commit
            // proceed.
            if (Messages.NO == Messages.showYesNoDialog(report, title, Messages.getWarningIcon())) {
                return ReturnResult.CANCEL;
            }
        }

        return ReturnResult.COMMIT;
    }
}
