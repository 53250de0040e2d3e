/*
 * Small helpers over the platform's threading and project state, shared by the listeners and the
 * plugins cache tools.
 */
package dravarel.intellij.extraidetweaks2026a1a6;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IJUtils {

    public static boolean isProjectAlive(@Nullable Project project) {
        return project != null && !project.isDisposed();
    }

    /**
     * Runs at once when already on the event dispatch thread, so steps queued from there keep their
     * order; otherwise runs later on that thread. The name only identifies the work.
     */
    public static void runInEdt(@NotNull String name, @NotNull Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            ApplicationManager.getApplication().invokeLater(runnable);
        }
    }

    public static void runInBackground(@NotNull String title, boolean canBeCancelled, @NotNull Runnable runnable) {
        new Task.Backgroundable(null, title, canBeCancelled) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                runnable.run();
            }
        }.queue();
    }
}
