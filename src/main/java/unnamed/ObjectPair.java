/*
 * Immutable two-value pair with value-based equality, hashing and a "(first, second)" string form.
 * Either value may be null.
 */
package unnamed;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class ObjectPair implements Serializable {
    public final Object first;

    public final Object second;

    public ObjectPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ObjectPair)) return false;
        ObjectPair item = (ObjectPair) other;
        // Intrinsics.areEqual compares without failing on null, so two pairs that both hold nulls
        // are equal.
        if (!Intrinsics.areEqual(this.first, item.first)) return false;
        if (!Intrinsics.areEqual(this.second, item.second)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        Object obj = this.first;
        // Example: element hashes 2 and 5 give 2 * 31 + 5 = 67, and a null element counts as 0.
        int result = (obj == null ? 0 : obj.hashCode()) * 31;
        obj = this.second;
        return result + (obj != null ? obj.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }

}
