/*
 * Pairs a display text with an optional image path that ComboBoxImageRenderer loads as an icon.
 */
package dravarel.intellij.extraidetweaks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Combo box item made of a text and an optional image.
@SuppressWarnings("WeakerAccess")
public class ComboBoxImageItem {

    private final String text;
    private final String imagePath;

    public ComboBoxImageItem(String text) {
        this.text = text;
        this.imagePath = null;
    }

    /**
     * Takes the image path before the text; the one-argument constructor instead leaves the path
     * null, and the renderer then shows an empty icon.
     */
    public ComboBoxImageItem(@SuppressWarnings("NullableProblems") @NotNull String imagePath, String text) {
        this.text = text;
        this.imagePath = imagePath;
    }

    public String getText() {
        return this.text;
    }

    @Nullable
    public String getImagePath() {
        return this.imagePath;
    }
}
