/*
 * The licence check: the stand-in IDE refuses every product, the fresh answer wins over the one a
 * previous session saved, and the later re-checks save theirs for the next session.
 */
package dravarel.intellij.extraidetweaks2026a1a6;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.CheckinProjectPanel;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.CommitContext;
import com.intellij.openapi.vcs.changes.ContentRevision;
import com.intellij.openapi.vcs.checkin.CheckinHandler.ReturnResult;

import java.util.List;

import dravarel.intellij.TestHost;
import dravarel.intellij.extraidetweaks.CommitHandlerFactory;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class LicenseCheckerTest {

    @BeforeEach
    void setUp() {
        TestHost.reset();
    }

    @Test
    void refusedFreshCheckWinsOverTheSavedAnswerAndIsSavedLater() throws Exception {
        SettingsIDEService.setLicenseOKInCfg(true);
        assertFalse(LicenseChecker.isLicensed());
        assertFalse(LicenseChecker.isLicensed());
        TestHost.await(() -> Boolean.FALSE.equals(SettingsIDEService.getLicenseOKInCfg()), "re-check saved");

        // The licensed commit alert is then off: a keyword goes through unasked.
        Change change = new Change(null, new ContentRevision(new FilePath("/p/A.java"), "nocommit"));
        CheckinProjectPanel panel = new CheckinProjectPanel(new Project("/p"), List.of(change));
        assertEquals(ReturnResult.COMMIT, new CommitHandlerFactory().createHandler(panel, new CommitContext()).beforeCheckin());
        assertFalse(TestHost.printed().contains("[y/N]"));
    }
}
