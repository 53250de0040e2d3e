/*
 * The commit alert, through the checkin handler factory plugin.xml registers: which changes are
 * scanned, what the report says, and how the answer decides the commit.
 */
package dravarel.intellij.extraidetweaks;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.CheckinProjectPanel;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.CommitContext;
import com.intellij.openapi.vcs.changes.ContentRevision;
import com.intellij.openapi.vcs.checkin.CheckinHandler.ReturnResult;

import java.text.MessageFormat;
import java.util.List;

import dravarel.intellij.TestHost;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CommitAlertCheckinHandlerTest {

    /**
     * Property that sets the largest content size the alert scans.
     */
    private static final String MAX_FILE_SIZE_PROPERTY = "extra-ide-tweaks.commit-alert.max.filesize";

    @BeforeEach
    void setUp() {
        TestHost.reset();
        // Each test starts licensed, so the handler runs its checks unless a test turns the
        // licence off.
        TestHost.setLicensed(true);
    }

    @AfterEach
    void tearDown() {
        // Clears the size limit so a raised value cannot carry over into other tests.
        System.clearProperty(MAX_FILE_SIZE_PROPERTY);
    }

    private static ContentRevision revision(String path, String content) {
        // Every revision lies under /work/app, the project root used by commit(), so reports show
        // paths relative to it, such as src/A.java.
        return new ContentRevision(new FilePath("/work/app/" + path), content);
    }

    private static ReturnResult commit(Change... changes) {
        CheckinProjectPanel panel = new CheckinProjectPanel(new Project("/work/app"), List.of(changes));
        // Builds the handler through the factory and runs only its before-checkin step. That
        // step's result decides whether the commit goes ahead or is cancelled.
        return new CommitHandlerFactory().createHandler(panel, new CommitContext()).beforeCheckin();
    }

    @Test
    void keywordInAFileAsksAndNoCancelsTheCommit() {
        // A change with no before revision is a new file. Its text holds "nocommit", which the
        // test reads as a keyword from the reset settings.
        Change change = new Change(null, revision("src/A.java", "int a; // nocommit"));
        // The typed "n" answers the dialog's question with No, which cancels the commit.
        TestHost.answer("n");
        assertEquals(ReturnResult.CANCEL, commit(change));
        String question = TestHost.printed();
        assertTrue(question.contains("src/A.java") && question.contains("nocommit"), question);
        assertTrue(question.contains(I18n.getBundle().getString("commit-alert.dlg-report.title.one-file")));
        // The same change with a typed "y" commits.
        TestHost.answer("y");
        assertEquals(ReturnResult.COMMIT, commit(change));
    }

    @Test
    void withoutLicenceOrWithTheAlertOffTheCommitGoesOnUnasked() {
        Change change = new Change(null, revision("A.java", "nocommit"));
        TestHost.setLicensed(false);
        assertEquals(ReturnResult.COMMIT, commit(change));
        TestHost.setLicensed(true);
        SettingsIDEService.getInstance().setEnableCommitAlert(false);
        assertEquals(ReturnResult.COMMIT, commit(change));
        // Neither run printed the dialog's "[y/N]" prompt, so no question was asked.
        assertFalse(TestHost.printed().contains("[y/N]"));
    }

    @Test
    void keywordsInRemovedTextAndAmongSeveralFilesAreReported() {
        SettingsIDEService.getInstance().setCommitAlertKeywords(" FIXME , ,<debug>");
        // The keyword appears only in the text the change removes, and it is still reported.
        Change removed = new Change(revision("A.java", "// FIXME"), revision("A.java", "fixed"));
        // A moved file is reported under its new path.
        Change moved = new Change(revision("old/B.xml", "<debug>"), revision("new/B.xml", "<debug>"));
        assertEquals(ReturnResult.CANCEL, commit(removed, moved));
        String question = TestHost.printed();
        assertTrue(question.contains(MessageFormat.format(I18n.getBundle().getString("commit-alert.dlg-report.title.many-files"), 2)), question);
        assertTrue(question.contains("A.java</font>: <code>FIXME</code>"), question);
        // The keyword is HTML-escaped in the report, so <debug> shows as &lt;debug&gt;.
        assertTrue(question.contains("new/B.xml</font>: <code>&lt;debug&gt;</code>"), question);
    }

    @Test
    void binaryFilesAndContentOverTheSizeLimitAreNotScanned() {
        // The keyword plus 100000 filler characters gives 100008 characters, over the default
        // limit.
        String big = "nocommit" + "x".repeat(100000);
        // None of the three is scanned. The new .png file and the big file are skipped, and so is
        // the rename to a.zip, even though its old a.txt text holds the keyword.
        assertEquals(ReturnResult.COMMIT, commit(
                new Change(null, revision("logo.png", "nocommit")),
                new Change(revision("a.txt", "nocommit"), revision("a.zip", "")),
                new Change(null, revision("big.txt", big))));
        assertFalse(TestHost.printed().contains("[y/N]"));

        // The extension test is case-sensitive, and the property raises the size limit.
        assertEquals(ReturnResult.CANCEL, commit(new Change(null, revision("logo.PNG", "nocommit"))));
        // A limit of 200000 is above the file's 100008 characters, so it is scanned and cancels.
        System.setProperty(MAX_FILE_SIZE_PROPERTY, "200000");
        assertEquals(ReturnResult.CANCEL, commit(new Change(null, revision("big.txt", big))));
        // With "10k" the big file goes unscanned again, as it does under the default limit.
        System.setProperty(MAX_FILE_SIZE_PROPERTY, "10k");
        assertEquals(ReturnResult.COMMIT, commit(new Change(null, revision("big.txt", big))));
    }
}
