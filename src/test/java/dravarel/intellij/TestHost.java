/*
 * Plays the user and the IDE's state for the tests: fresh settings and licence answer for each
 * test, answers typed into the stand-in's yes/no dialogs, what those dialogs printed, and waits
 * for work handed to other threads.
 */
package dravarel.intellij;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;
import dravarel.intellij.extraidetweaks2026a1a6.LicenseChecker;

import static org.junit.jupiter.api.Assertions.assertTrue;

public final class TestHost {

    private static final PrintStream STDOUT = System.out;
    private static ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /**
     * Default settings, no licence answer cached yet, no answer typed and nothing printed.
     */
    public static void reset() {
        SettingsIDEService.getInstance().loadState(new SettingsIDEService());
        setLicensed(null);
        answer();
        printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    /**
     * Sets the answer LicenseChecker caches for the session; the only way the tests pass the check.
     */
    public static void setLicensed(Boolean licensed) {
        try {
            Field cached = LicenseChecker.class.getDeclaredField("cachedLicenseOk");
            cached.setAccessible(true);
            cached.set(null, licensed);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Types one line per answer for the dialogs to come; past them, every dialog is answered No.
     */
    public static void answer(String... answers) {
        String lines = answers.length == 0 ? "" : String.join("\n", answers) + "\n";
        System.setIn(new ByteArrayInputStream(lines.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * What was printed since the last reset or read, mostly the questions of headless dialogs.
     */
    public static String printed() {
        String text = printed.toString(StandardCharsets.UTF_8);
        STDOUT.print(text);
        printed.reset();
        return text;
    }

    public static void await(BooleanSupplier condition, String what) throws Exception {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 1000 && !met; i++) {
            Thread.sleep(10);
            met = condition.getAsBoolean();
        }
        assertTrue(met, what);
    }

    public static void waitForEdt() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
        });
    }

    /**
     * The first button or label of the given text, or the first component of the type when text is null.
     */
    public static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component child : root.getComponents()) {
            String childText = child instanceof AbstractButton button ? button.getText()
                    : child instanceof JLabel label ? label.getText() : null;
            if (type.isInstance(child) && (text == null || text.equals(childText))) {
                return type.cast(child);
            }
            if (child instanceof Container container) {
                T found = find(container, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
