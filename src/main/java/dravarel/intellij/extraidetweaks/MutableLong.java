/*
 * A changeable long counter that starts at zero or at a given value, with increment and add
 * updating it in place.
 */
package dravarel.intellij.extraidetweaks;

import java.util.Objects;

public class MutableLong {
    private long count;

    public MutableLong() {
        this.count = 0;
    }

    public MutableLong(long initialCount) {
        this.count = initialCount;
    }

    public void increment() {
        count++;
    }

    /**
     * A negative argument subtracts; as with any long arithmetic, going past Long.MAX_VALUE wraps
     * to negative values.
     */
    public void add(long increment) {
        count += increment;
    }

    public long getCount() {
        return count;
    }

    @Override
    public String toString() {
        return Long.toString(count);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        MutableLong that = (MutableLong) obj;
        return count == that.count;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(count);
    }
}
