/*
 * Plays the IDE for a run of the plugin, and no more: reads META-INF/plugin.xml and creates every
 * class it registers, opens the project folder given first (running the startup activities), then
 * for each further path prints its tab title (and its icon for a folder), opens it through
 * FileEditorManager and runs the checkin handlers over those files. With no file given it shows
 * the settings page in a dialog.
 */
import com.intellij.ide.IconProvider;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.impl.EditorTabTitleProvider;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.vcs.CheckinProjectPanel;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.CommitContext;
import com.intellij.openapi.vcs.changes.ContentRevision;
import com.intellij.openapi.vcs.checkin.CheckinHandlerFactory;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Everything runs in main, in three phases that share one piece of state: the extensions map
 * filled from plugin.xml. Loading creates the objects. The project phase casts each list to the
 * interface its tag implies. The last phase either shows the settings pages and returns, or walks
 * the paths and collects a Change for each regular file. The checkin handlers run once, after
 * every path has been visited, over the full list of changes.
 */
public class ExampleIde {

    public static void main(String[] args) throws Exception {
        // Maps each tag name to the objects created for that tag, kept in document order within
        // each list; later phases look lists up by tag and cast each object to the matching
        // platform interface.
        Map<String, List<Object>> extensions = new HashMap<>();
        try (InputStream pluginXml = ExampleIde.class.getResourceAsStream("/META-INF/plugin.xml")) {
            // Only the first extensions element is read; its child list also holds text nodes,
            // which the Element test below skips.
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pluginXml)
                    .getElementsByTagName("extensions").item(0).getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i) instanceof Element extension) {
                    // An element with an instance attribute uses it even if it also has
                    // implementation; with neither, getAttribute yields an empty string and the
                    // element is skipped.
                    String className = extension.hasAttribute("instance") ? extension.getAttribute("instance") : extension.getAttribute("implementation");
                    if (!className.isEmpty()) {
                        // Creates one new object per element through the public no-argument
                        // constructor, so a class listed twice gets two separate instances.
                        extensions.computeIfAbsent(extension.getTagName(), tag -> new ArrayList<>())
                                .add(Class.forName(className).getConstructor().newInstance());
                    }
                }
            }
        }
        // Subscribed before the startup activities run, so notifications they post are printed
        // too.
        ApplicationManager.getApplication().getMessageBus().connect()
                .subscribe(Notifications.TOPIC, notification -> System.out.println("Notification: " + notification.getContent()));

        // With no argument at all, the current folder stands in as the project folder.
        Project project = new Project(new VirtualFile(new File(args.length > 0 ? args[0] : ".")).getPath());
        // Activities run in plugin.xml order, before any editor, icon or commit check touches the
        // project.
        for (Object activity : extensions.getOrDefault("postStartupActivity", List.of())) {
            ((StartupActivity) activity).runActivity(project);
        }

        if (args.length < 2) {
            if (GraphicsEnvironment.isHeadless()) {
                System.out.println("No display to show the settings page on; give files to open instead.");
            }
            for (Object configurable : GraphicsEnvironment.isHeadless() ? List.of() : extensions.get("applicationConfigurable")) {
                Configurable page = (Configurable) configurable;
                // invokeAndWait runs each dialog on the event thread and blocks until it closes,
                // so several pages appear one after another.
                SwingUtilities.invokeAndWait(() -> {
                    page.reset();
                    // Settings are written only when OK is pressed and the page reports a change;
                    // Cancel, or OK on an unchanged page, leaves them as they were.
                    if (JOptionPane.showConfirmDialog(null, page.createComponent(), page.getDisplayName(),
                            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION && page.isModified()) {
                        page.apply();
                    }
                });
            }
            return;
        }

        List<Change> changes = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            File path = new File(args[i]);
            VirtualFile file = new VirtualFile(path);
            // Every tab title provider is asked about every path, folders included.
            for (Object provider : extensions.get("editorTabTitleProvider")) {
                String title = ((EditorTabTitleProvider) provider).getEditorTabTitle(project, file);
                System.out.println(file + ": tab title " + (title == null ? "(platform default)" : title));
            }
            if (path.isDirectory()) {
                for (Object provider : extensions.get("iconProvider")) {
                    // Each folder is wrapped as a PsiDirectory for the icon providers, with 0 as
                    // the flags argument.
                    Object icon = ((IconProvider) provider).getIcon(new PsiDirectory(project, file), 0);
                    System.out.println(file + ": folder icon " + (icon == null ? "(platform default)" : icon));
                }
            } else {
                // Opens with focus requested; an empty editor array is reported as not opened.
                int editors = FileEditorManager.getInstance(project).openFile(file, true).length;
                System.out.println(file + (editors > 0 ? ": opened" : ": not opened"));
                // With no before revision, each file enters the commit as new, its current content
                // read as UTF-8 serving as the after revision; folders add no change.
                changes.add(new Change(null, new ContentRevision(new FilePath(file.getPath()), Files.readString(path.toPath()))));
            }
        }
        // Every factory's handler sees the same panel over all collected changes, and its
        // beforeCheckin answer is printed unchanged.
        for (Object factory : extensions.get("checkinHandlerFactory")) {
            System.out.println("Commit check: " + ((CheckinHandlerFactory) factory)
                    .createHandler(new CheckinProjectPanel(project, changes), new CommitContext()).beforeCheckin());
        }
    }
}
