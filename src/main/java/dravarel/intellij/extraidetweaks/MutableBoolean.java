/*
 * A changeable boolean holder, used where a lambda or anonymous class must write a flag that a
 * local variable could not carry, as the commit check's cancel flag does.
 */
package dravarel.intellij.extraidetweaks;

import java.util.Objects;

public class MutableBoolean {
    // Volatile because a flag set on one thread, such as a stop request, is read on another.
    private volatile boolean value;

    public MutableBoolean(boolean initialValue) {
        this.value = initialValue;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value ? "true" : "false";
    }

    /**
     * Equality and hash follow the current value, so they change whenever setValue does.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        MutableBoolean that = (MutableBoolean) obj;
        return value == that.value;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }
}
