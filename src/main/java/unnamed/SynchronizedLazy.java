/*
 * Computes a value once on first request by running the supplied initializer under a lock, caches
 * it and drops the initializer. Later reads skip the lock through the volatile field.
 */
package unnamed;

import java.io.Serializable;

public final class SynchronizedLazy
implements Lazy, Serializable {
    public FunctionBase initializer;
    public volatile Object value;
    public final Object lock;

    public SynchronizedLazy(ValueSupplier initializer) {
        Utils.checkNotNullParameter(initializer, "initializer");
        this.initializer = (FunctionBase) initializer;
        this.value = UninitializedValue.INSTANCE;
        this.lock = this;
    }

    public final Object getValue() {
        Object object;
        Object object2 = this.value;
        // A value already set is returned without locking.
        if (object2 != UninitializedValue.INSTANCE) {
            return object2;
        }
        Object object3 = this.lock;
        synchronized (object3) {
            object = this.value;
            // Checked again under the lock so racing threads run the initializer only once.
            if (object == UninitializedValue.INSTANCE) {
                FunctionBase function = this.initializer;
                Utils.checkNotNull(function);
                object2 = ((ValueSupplier) function).invoke();
                object = object2;
                this.value = object;
                // Cleared so whatever the initializer references can be collected.
                this.initializer = null;
            }
        }
        return object;
    }

    @Override
    public final String toString() {
        // Never triggers initialization.
        return this.value != UninitializedValue.INSTANCE ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }
}
