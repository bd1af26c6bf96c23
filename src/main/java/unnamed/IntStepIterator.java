/*
 * Iterator that yields first, first+step and so on up to end; nextInt returns plain ints and next
 * boxes them.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntStepIterator implements Iterator {
    public final int step;
    public final int end;
    public boolean hasNext;
    public int next;

    public IntStepIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        // The iterator is empty when first lies beyond last in the step's direction, and next is
        // then set to last.
        this.hasNext = step > 0 ? first <= last : first >= last;
        this.next = hasNext ? first : last;
    }

    @Override
    public final boolean hasNext() {
        return this.hasNext;
    }

    public final int nextInt() {
        int value = this.next;
        // The end is found only by equality, so last must be reachable from first in whole steps;
        // for 1, 5, 2 it yields 1, 3, 5, and any later call throws.
        if (value == this.end) {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }
            this.hasNext = false;
            return value;
        }
        this.next += this.step;
        return value;
    }

    @Override
    public final Object next() {
        return nextInt();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
