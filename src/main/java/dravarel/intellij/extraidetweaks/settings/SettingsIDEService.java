/*
 * Application-level persistent settings of every feature, plus the licence state saved by the last
 * check. As in SettingsProjectService, the platform serializes the service itself through
 * getState, loadState copies the loaded fields back into this instance, and a null field means
 * nothing was stored yet: it is resolved to its default on first read.
 */
package dravarel.intellij.extraidetweaks.settings;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.xmlb.XmlSerializerUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Each feature is a public field with a getter and a setter. The getter fills a null field from
 * its DEFAULT_ constant, or with an empty collection, and keeps that value, so later reads and
 * getState see it as if it had been set. Setters store what they are given, including null, which
 * the next getter call turns back into the default. The licence flag is reached only through two
 * static accessors that go through getInstance and has no default. The settings form reads and
 * writes the single application-wide instance that getInstance returns.
 */
@Service
@State(name = "ExtraIDETweaksSettingsIDE", storages = @Storage("extraIDETweaks.xml"))
public final class SettingsIDEService implements PersistentStateComponent<SettingsIDEService> {

    /**
     * In this class, used only to report regexes that fail to compile.
     */
    @NonNls
    private static final Logger LOG = Logger.getInstance(SettingsIDEService.class);

    /**
     * Values a null field takes on its first read; changing one later affects only fields that are
     * still null at that point.
     */
    public static Boolean DEFAULT_ENABLE_ALL_FEATURES = true;
    public static Boolean DEFAULT_ENABLE_BETTER_TAB_NAMES = true;
    public static Boolean DEFAULT_ENABLE_COMMIT_ALERT = true;
    public static String DEFAULT_COMMIT_ALERT_KEYWORDS = "nocommit";
    public static Boolean DEFAULT_ENABLE_BETTER_NEW_UI_FOLDER_ICONS = true;
    public static Boolean DEFAULT_ENABLE_BETTER_NEW_UI_FOLDER_ICONS_EVEN_ON_REGULAR_UI = false;
    /**
     * Index 0 is the first theme item in the settings form's combo box.
     */
    public static Integer DEFAULT_BETTER_NEW_UI_FOLDER_ICONS_THEME_IDX = 0;
    public static Boolean DEFAULT_ENABLE_PREVENT_FILE_OPEN = true;
    public static Boolean DEFAULT_ENABLE_PURGE_PLUGINS_CACHE_ENABLE_NOTIF = true;
    /**
     * Matches the starting value of the settings form's threshold spinner.
     */
    public static Integer DEFAULT_ENABLE_PURGE_PLUGINS_CACHE_THRESHOLD_MB = 500;

    /**
     * Public so the platform's XML serializer can read and write them through getState and
     * loadState.
     */
    public Boolean enableAllFeatures;
    public Boolean enableBetterTabNames;
    public Boolean enableCommitAlert;
    public String commitAlertKeywords;
    public Boolean enableBetterNewUIFolderIcons;
    public Boolean enableBetterNewUIFolderIconsEvenOnRegularUI;
    public Integer betterNewUIFolderIconsThemeIdx;
    /**
     * Folders relative to the base folder the excluded folders assistant searched.
     */
    public List<String> excludedFolders;
    public Boolean enablePreventFileOpen;
    /**
     * Group name to regex; compiled on each read by getPreventFileOpenCompiledRegexes.
     */
    public Map<String, String> preventFileOpenRegexes;
    public Boolean enablePurgePluginsCacheEnableNotif;
    public Integer enablePurgePluginsCacheThresholdMB;
    /**
     * Null until a licence check has saved its answer.
     */
    public Boolean licenseOKInCfg;

    @NotNull
    public static SettingsIDEService getInstance() {
        // Returns the application-level instance the platform creates for this service class.
        return ApplicationManager.getApplication().getService(SettingsIDEService.class);
    }

    @Override
    public SettingsIDEService getState() {
        // The live instance is what gets serialized, so a setter call takes effect in the next
        // save without any copying.
        return this;
    }

    @Override
    public void loadState(@NotNull SettingsIDEService state) {
        // Copies the loaded values into this existing object, so references to the instance that
        // callers already hold see the loaded settings.
        XmlSerializerUtil.copyBean(state, this);
    }

    public static Boolean getLicenseOKInCfg() {
        // Unlike the feature getters, no default is filled in: null here means no check has saved
        // its answer.
        return getInstance().licenseOKInCfg;
    }

    public static void setLicenseOKInCfg(Boolean licenseOKInCfg) {
        getInstance().licenseOKInCfg = licenseOKInCfg;
    }

    public Boolean getEnableAllFeatures() {
        // On first read, an unset flag becomes true through DEFAULT_ENABLE_ALL_FEATURES and stays
        // true in the field.
        if (enableAllFeatures == null) {
            enableAllFeatures = DEFAULT_ENABLE_ALL_FEATURES;
        }
        return enableAllFeatures;
    }

    public void setEnableAllFeatures(Boolean enableAllFeatures) {
        this.enableAllFeatures = enableAllFeatures;
    }

    public Boolean getEnableBetterTabNames() {
        if (enableBetterTabNames == null) {
            enableBetterTabNames = DEFAULT_ENABLE_BETTER_TAB_NAMES;
        }
        return enableBetterTabNames;
    }

    public void setEnableBetterTabNames(Boolean enableBetterTabNames) {
        this.enableBetterTabNames = enableBetterTabNames;
    }

    public Boolean getEnableCommitAlert() {
        if (enableCommitAlert == null) {
            enableCommitAlert = DEFAULT_ENABLE_COMMIT_ALERT;
        }
        return enableCommitAlert;
    }

    public void setEnableCommitAlert(Boolean enableCommitAlert) {
        this.enableCommitAlert = enableCommitAlert;
    }

    public String getCommitAlertKeywords() {
        if (commitAlertKeywords == null) {
            commitAlertKeywords = DEFAULT_COMMIT_ALERT_KEYWORDS;
        }
        return commitAlertKeywords;
    }

    public void setCommitAlertKeywords(String commitAlertKeywords) {
        this.commitAlertKeywords = commitAlertKeywords;
    }

    public Boolean getEnableBetterNewUIFolderIcons() {
        if (enableBetterNewUIFolderIcons == null) {
            enableBetterNewUIFolderIcons = DEFAULT_ENABLE_BETTER_NEW_UI_FOLDER_ICONS;
        }
        return enableBetterNewUIFolderIcons;
    }

    public void setEnableBetterNewUIFolderIcons(Boolean enableBetterNewUIFolderIcons) {
        this.enableBetterNewUIFolderIcons = enableBetterNewUIFolderIcons;
    }

    public Boolean getEnableBetterNewUIFolderIconsEvenOnRegularUI() {
        if (enableBetterNewUIFolderIconsEvenOnRegularUI == null) {
            enableBetterNewUIFolderIconsEvenOnRegularUI = DEFAULT_ENABLE_BETTER_NEW_UI_FOLDER_ICONS_EVEN_ON_REGULAR_UI;
        }
        return enableBetterNewUIFolderIconsEvenOnRegularUI;
    }

    public void setEnableBetterNewUIFolderIconsEvenOnRegularUI(Boolean enableBetterNewUIFolderIconsEvenOnRegularUI) {
        this.enableBetterNewUIFolderIconsEvenOnRegularUI = enableBetterNewUIFolderIconsEvenOnRegularUI;
    }

    public Integer getBetterNewUIFolderIconsThemeIdx() {
        if (betterNewUIFolderIconsThemeIdx == null) {
            betterNewUIFolderIconsThemeIdx = DEFAULT_BETTER_NEW_UI_FOLDER_ICONS_THEME_IDX;
        }
        return betterNewUIFolderIconsThemeIdx;
    }

    public void setBetterNewUIFolderIconsThemeIdx(Integer betterNewUIFolderIconsThemeIdx) {
        this.betterNewUIFolderIconsThemeIdx = betterNewUIFolderIconsThemeIdx;
    }

    public List<String> getExcludedFolders() {
        if (excludedFolders == null) {
            // The empty list is stored and the field itself is returned, so a caller that adds to
            // the returned list changes the settings directly.
            excludedFolders = new ArrayList<>();
        }
        return excludedFolders;
    }

    public void setExcludedFolders(List<String> excludedFolders) {
        this.excludedFolders = excludedFolders;
    }

    public Boolean getEnablePreventFileOpen() {
        if (enablePreventFileOpen == null) {
            enablePreventFileOpen = DEFAULT_ENABLE_PREVENT_FILE_OPEN;
        }
        return enablePreventFileOpen;
    }

    public void setEnablePreventFileOpen(Boolean enablePreventFileOpen) {
        this.enablePreventFileOpen = enablePreventFileOpen;
    }

    public Map<String, String> getPreventFileOpenRegexes() {
        if (preventFileOpenRegexes == null) {
            // LinkedHashMap keeps insertion order, which getPreventFileOpenCompiledRegexes carries
            // over into its result.
            preventFileOpenRegexes = new LinkedHashMap<>();
        }
        return preventFileOpenRegexes;
    }

    public void setPreventFileOpenRegexes(Map<String, String> preventFileOpenRegexes) {
        this.preventFileOpenRegexes = preventFileOpenRegexes;
    }

    /**
     * Compiles the stored regexes, keyed by group; one that does not compile is logged and left
     * out, so the others still apply.
     */
    public Map<String, Pattern> getPreventFileOpenCompiledRegexes() {
        // Builds a new map and recompiles on every call. For example, groups a with "\\.txt$" and
        // b with "(" give a map with only a, plus one warning logged for b.
        Map<String, Pattern> compiledRegexes = new LinkedHashMap<>();
        getPreventFileOpenRegexes().forEach((group, regex) -> {
            try {
                compiledRegexes.put(group, Pattern.compile(regex));
            } catch (PatternSyntaxException e) {
                // The exception goes to the log together with the group and the regex text, so the
                // faulty entry can be found in the settings.
                LOG.warn("Ignored invalid regex of group '" + group + "': " + regex, e);
            }
        });
        return compiledRegexes;
    }

    public Boolean getEnablePurgePluginsCacheEnableNotif() {
        if (enablePurgePluginsCacheEnableNotif == null) {
            enablePurgePluginsCacheEnableNotif = DEFAULT_ENABLE_PURGE_PLUGINS_CACHE_ENABLE_NOTIF;
        }
        return enablePurgePluginsCacheEnableNotif;
    }

    public void setEnablePurgePluginsCacheEnableNotif(Boolean enablePurgePluginsCacheEnableNotif) {
        this.enablePurgePluginsCacheEnableNotif = enablePurgePluginsCacheEnableNotif;
    }

    public Integer getEnablePurgePluginsCacheThresholdMB() {
        if (enablePurgePluginsCacheThresholdMB == null) {
            // Same 500 that the settings form's spinner starts from, so an unset threshold and a
            // freshly built form agree.
            enablePurgePluginsCacheThresholdMB = DEFAULT_ENABLE_PURGE_PLUGINS_CACHE_THRESHOLD_MB;
        }
        return enablePurgePluginsCacheThresholdMB;
    }

    public void setEnablePurgePluginsCacheThresholdMB(Integer enablePurgePluginsCacheThresholdMB) {
        this.enablePurgePluginsCacheThresholdMB = enablePurgePluginsCacheThresholdMB;
    }
}
