/*
 * Supplies the platform with a commit check: each call to createHandler builds a new
 * CommitAlertCheckinHandler bound to that commit's panel and context, so no state carries over
 * between commits.
 */
package dravarel.intellij.extraidetweaks;

import com.intellij.openapi.vcs.CheckinProjectPanel;
import com.intellij.openapi.vcs.changes.CommitContext;
import com.intellij.openapi.vcs.checkin.CheckinHandler;
import com.intellij.openapi.vcs.checkin.CheckinHandlerFactory;

import org.jetbrains.annotations.NotNull;

public class CommitHandlerFactory extends CheckinHandlerFactory {

    @Override
    public @NotNull CheckinHandler createHandler(@NotNull CheckinProjectPanel panel, @NotNull CommitContext commitContext) {
        return new CommitAlertCheckinHandler(panel, commitContext);
    }
}
