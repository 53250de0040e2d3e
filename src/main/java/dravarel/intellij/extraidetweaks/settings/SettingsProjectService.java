/*
 * Project-level persistent setting that decides whether the open editors view shows recent files.
 * The platform serializes the service itself as its state through getState, and loadState copies
 * the loaded fields back into this same instance. A null field means nothing was stored yet, and
 * it is resolved to the default on first read.
 */
package dravarel.intellij.extraidetweaks.settings;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.NotNull;

@Service(Service.Level.PROJECT)
@State(name = "ExtraIDETweaksSettingsProject")
public final class SettingsProjectService implements PersistentStateComponent<SettingsProjectService> {

    /**
     * Fallback used when no stored value exists; the field is not final, so reassigning it changes
     * the default for every later first read.
     */
    public static Boolean DEFAULT_OPENEDITORS_SHOW_RECENT_FILES = false;

    public Boolean enableOpenEditorsShowRecentFiles;

    @NotNull
    public static SettingsProjectService getInstance(Project project) {
        return project.getService(SettingsProjectService.class);
    }

    @Override
    public SettingsProjectService getState() {
        return this;
    }

    @Override
    public void loadState(@NotNull SettingsProjectService state) {
        // Copies field values into this instance instead of replacing it, so references already
        // obtained through getInstance keep seeing the loaded values.
        XmlSerializerUtil.copyBean(state, this);
    }

    public Boolean getEnableOpenEditorsShowRecentFiles() {
        // Lazily replaces null with the default and keeps it in the field, so the resolved value
        // becomes part of the state that is saved next.
        if (enableOpenEditorsShowRecentFiles == null) {
            enableOpenEditorsShowRecentFiles = DEFAULT_OPENEDITORS_SHOW_RECENT_FILES;
        }
        return enableOpenEditorsShowRecentFiles;
    }

    public void setEnableOpenEditorsShowRecentFiles(Boolean enableOpenEditorsShowRecentFiles) {
        this.enableOpenEditorsShowRecentFiles = enableOpenEditorsShowRecentFiles;
    }

}
