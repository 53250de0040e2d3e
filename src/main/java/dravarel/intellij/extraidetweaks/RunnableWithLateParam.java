/*
 * Runnable whose argument is set after construction but before run, so the body can read a value
 * that was not available when it was created.
 */
package dravarel.intellij.extraidetweaks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RunnableWithLateParam implements Runnable {

    @Nullable
    private Object param;

    @NotNull
    public Object getParam() {
        // Never returns null: an unset or null param yields the string "null", so string
        // concatenation in run still reads cleanly.
        return param == null ? "null" : param;
    }

    public void setParam(@Nullable Object param) {
        this.param = param;
    }

}
