/*
 * How the plugin is joined to the IDE: what plugin.xml registers, the bundles' languages, and the
 * public calls other code makes on a project.
 */
package dravarel.intellij;

import com.intellij.ide.IconProvider;
import com.intellij.openapi.components.State;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.impl.EditorTabTitleProvider;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.vcs.checkin.CheckinHandlerFactory;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.CompletableFuture;

import javax.xml.parsers.DocumentBuilderFactory;

import dravarel.intellij.extraidetweaks.I18n;
import dravarel.intellij.extraidetweaks.PluginUtil;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;
import dravarel.intellij.extraidetweaks.settings.SettingsProjectService;
import dravarel.intellij.extraidetweaks2026a1a6.DelegatingFileEditorListener;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PluginWiringTest {

    @TempDir
    Path projectDir;

    @AfterEach
    void tearDown() {
        // System properties are shared by the whole JVM, so every property a test here sets is
        // cleared, or it would steer the language and version checks of later tests.
        System.clearProperty(PluginUtil.LangProperty.LANG_KEY);
        System.clearProperty("idea.version");
        System.clearProperty("idea.loaded.plugins");
    }

    @Test
    void pluginXmlRegistersClassesOfTheTypesItsExtensionPointsTake() throws Exception {
        // Maps each plugin.xml tag that names a class to the type that class must extend or
        // implement. The map's five entries also set the expected registration count below.
        Map<String, Class<?>> types = Map.of("editorTabTitleProvider", EditorTabTitleProvider.class,
                "iconProvider", IconProvider.class, "checkinHandlerFactory", CheckinHandlerFactory.class,
                "postStartupActivity", StartupActivity.class, "applicationConfigurable", Configurable.class);
        List<String> registered = new ArrayList<>();
        try (InputStream xml = getClass().getResourceAsStream("/META-INF/plugin.xml")) {
            // The "*" tag name returns every element in document order, so extension tags are
            // found wherever they are nested in the file.
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getElementsByTagName("*");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element extension = (Element) nodes.item(i);
                // An extension names its class in one of the two attributes. An absent attribute
                // adds nothing to the concatenation, so the result is the class that is set.
                String className = extension.getAttribute("implementation") + extension.getAttribute("instance");
                if (types.containsKey(extension.getTagName())) {
                    // Class.forName throws when the class cannot be loaded, which also fails the
                    // test. The class name is the failure message.
                    assertTrue(types.get(extension.getTagName()).isAssignableFrom(Class.forName(className)), className);
                    registered.add(extension.getTagName());
                } else if (extension.getTagName().equals("notificationGroup")) {
                    // Notification groups are collected by id, not by tag, so the check below can
                    // ask for the one group by name.
                    registered.add(extension.getAttribute("id"));
                }
            }
        }
        // Five extension tags plus one notification group give six entries. The count is of all
        // matches together, so a tag registered twice would also add to it.
        assertEquals(types.size() + 1, registered.size());
        assertTrue(registered.contains("ExtraIDETweaks"));
        // An application-level component without a storage file is not kept across IDE restarts.
        assertEquals(1, SettingsIDEService.class.getAnnotation(State.class).storages().length);
    }

    /**
     * Each call starts a thread of its own to load the bundle. get() waits for the result and
     * rethrows any failure from that thread, wrapped.
     */
    private static ResourceBundle bundleOnNewThread() throws Exception {
        return CompletableFuture.supplyAsync(I18n::getBundle, r -> new Thread(r).start()).get();
    }

    /**
     * The properties file is read as UTF-8 so the Chinese texts load intact. The key set is
     * returned as a plain object so that assertEquals compares the two sets with set equality, in
     * any order.
     */
    private static Object keys(String bundleFile) throws Exception {
        Properties texts = new Properties();
        try (InputStream in = PluginWiringTest.class.getResourceAsStream(bundleFile)) {
            texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return texts.keySet();
    }

    @Test
    void bundleIsEnglishOrChineseWhenForcedOrDetected() throws Exception {
        System.setProperty(PluginUtil.LangProperty.LANG_KEY, "cn");
        ResourceBundle chinese = bundleOnNewThread();
        assertEquals("提交警告", chinese.getString("commit-alert.dlg.title"));
        // The upper-case value must still select English.
        System.setProperty(PluginUtil.LangProperty.LANG_KEY, "EN");
        ResourceBundle english = bundleOnNewThread();
        assertEquals("Commit alert", english.getString("commit-alert.dlg.title"));
        // Both bundles define exactly the same keys, so neither language lacks a text the other
        // has.
        assertEquals(keys("/ExtraIDETweaksI18n.properties"), keys("/ExtraIDETweaksI18n_zh_CN.properties"));

        // An IDE before 2024.2 with the Chinese language pack loaded.
        System.setProperty(PluginUtil.LangProperty.LANG_KEY, "fr");
        // With an unrecognised forced value such as "fr", the language is detected: an IDE version
        // before 2024.2 whose loaded plugins include the Chinese pack gives the Chinese locale.
        System.setProperty("idea.version", "2024.1");
        System.setProperty("idea.loaded.plugins", "org.example,com.intellij.zh");
        assertEquals(Locale.CHINA, bundleOnNewThread().getLocale());
        // The same plugin list on 2024.2 gives the root locale, the base English bundle.
        System.setProperty("idea.version", "2024.2");
        assertEquals(Locale.ROOT, bundleOnNewThread().getLocale());
    }

    @Test
    void fileEditorActionRunsOnOpenAndCloseAndProjectSettingsStayPerProject() {
        Project project = new Project(projectDir.toString());
        List<String> events = new ArrayList<>();
        // The listener records the name of each file it is called with, so the list shows both how
        // many calls there were and their order.
        DelegatingFileEditorListener.subscribe2(project, (manager, file) -> events.add(file.getName()));
        VirtualFile file = new VirtualFile(projectDir.resolve("a.txt").toFile());
        FileEditorManager.getInstance(project).openFile(file, true);
        FileEditorManager.getInstance(project).closeFile(file);
        // One open and one close of the same file give two calls.
        assertEquals(List.of("a.txt", "a.txt"), events);

        // The option starts off false, and the setter changes it on this project only.
        assertFalse(SettingsProjectService.getInstance(project).getEnableOpenEditorsShowRecentFiles());
        SettingsProjectService.getInstance(project).setEnableOpenEditorsShowRecentFiles(true);
        assertTrue(SettingsProjectService.getInstance(project).getEnableOpenEditorsShowRecentFiles());
        // A second Project on the same folder still reads false, so the value is held per Project
        // instance, not per path.
        assertFalse(SettingsProjectService.getInstance(new Project(projectDir.toString())).getEnableOpenEditorsShowRecentFiles());
    }
}
