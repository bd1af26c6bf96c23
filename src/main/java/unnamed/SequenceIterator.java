/*
 * Iterator fed by a suspended producer continuation, as in Kotlin's sequence builder. hasNext
 * resumes the producer until it leaves a value or an inner iterator ready, and next returns that
 * value. The states are: 0 nothing ready, 1 draining innerIterator, 2 an inner element ready, 3
 * nextValue ready, 4 finished, 5 producer running or failed. State 3 is reached only through the
 * public fields, since no method here sets it.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

public final class SequenceIterator implements Iterator, Continuation
{
    public int state;
    public Object nextValue;
    public Iterator innerIterator;
    public Continuation continuation;
    
    @Override
    public final EmptyCoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
    
    @Override
    public final void resumeWith(final Object o) {
        ResultKt.throwOnFailure(o);
        // State becomes 4 only if throwOnFailure returns normally.
        this.state = 4;
    }
    
    public final RuntimeException createStateException() {
        switch (this.state) {
            default: {
                return new IllegalStateException("Unexpected state of the iterator: " + this.state);
            }
            case 5: {
                return new IllegalStateException("Iterator has failed.");
            }
            case 4: {
                return new NoSuchElementException();
            }
        }
    }
    
    public final boolean hasNext() {
        while (true) {
            switch (this.state) {
                default: {
                    throw this.createStateException();
                }
                case 4: {
                    return false;
                }
                case 3: {
                    return true;
                }
                case 2: {
                    return true;
                }
                case 1: {
                    final Iterator innerIterator = this.innerIterator;
                    Intrinsics.checkNotNull(innerIterator);
                    if (innerIterator.hasNext()) {
                        this.state = 2;
                        return true;
                    }
                    // An exhausted inner iterator is dropped, and control falls through to case 0
                    // to resume the producer.
                    this.innerIterator = null;
                }
                case 0: {
                    // State 5 is set before resuming, so if the producer returns without setting a
                    // new state, the next loop pass throws "Iterator has failed.". When the
                    // producer completes, resumeWith sets 4.
                    this.state = 5;
                    final Continuation continuation = this.continuation;
                    Intrinsics.checkNotNull(continuation);
                    this.continuation = null;
                    continuation.resumeWith(Unit.INSTANCE);
                    continue;
                }
            }
        }
    }
    
    public final Object next() {
        switch (this.state) {
            case 0:
            case 1: {
                // For states 0 and 1, next first advances through hasNext and then recurses into
                // the resulting state, throwing NoSuchElementException once the iterator is
                // finished.
                if (this.hasNext()) {
                    return this.next();
                }
                throw new NoSuchElementException();
            }
            case 2: {
                this.state = 1;
                final Iterator innerIterator = this.innerIterator;
                Intrinsics.checkNotNull(innerIterator);
                return innerIterator.next();
            }
            case 3: {
                this.state = 0;
                final Object nextValue = this.nextValue;
                // Cleared so the iterator holds no reference to the value it handed out.
                this.nextValue = null;
                return nextValue;
            }
            default: {
                throw this.createStateException();
            }
        }
    }
    
    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
