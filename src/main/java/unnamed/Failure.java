package unnamed;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Serializable value wrapping a Throwable; two Failures are equal when Intrinsics.areEqual
 * says their throwables are.
 */
public final class Failure implements Serializable {
    public final Throwable throwable;

    public Failure(final Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public final boolean equals(final Object o) {
        final boolean b = o instanceof Failure && Intrinsics.areEqual(this.throwable, ((Failure)o).throwable);
        return b;
    }

    @Override
    public final int hashCode() {
        // throwable must be non-null, since hashCode dereferences it.
        return this.throwable.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(" + this.throwable + ')';
    }
}
