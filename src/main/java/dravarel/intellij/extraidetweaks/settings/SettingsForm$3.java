/*
 * Error callback for a failed plugins browser cache deletion: it shows the message stored as its
 * late parameter in an error dialog, then re-enables and refocuses the form's button.
 */
package dravarel.intellij.extraidetweaks.settings;

import com.intellij.openapi.ui.Messages;

import dravarel.intellij.extraidetweaks.RunnableWithLateParam;

class SettingsForm$3 extends RunnableWithLateParam {

    final SettingsForm this$0;

    SettingsForm$3(SettingsForm settingsForm) {
        this$0 = settingsForm;
    }

    @Override
    public void run() {
        Messages.showErrorDialog(
                "<html>Failed to delete plugins browser cache.<br>Error message:<br><code>" + getParam() + "</code></html>",
                "Error");
        // The modal dialog has closed by this point, so the button becomes usable again only after
        // the user has seen the error.
        this$0.button.setEnabled(true);
        this$0.button.grabFocus();
    }
}
