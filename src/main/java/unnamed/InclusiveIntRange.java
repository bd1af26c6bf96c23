/*
 * Closed integer range built on SteppedIntRange. It is empty when start exceeds end, as EMPTY
 * (1..0) is, and all empty ranges count as equal to each other.
 */
package unnamed;

public final class InclusiveIntRange extends SteppedIntRange {
    public static final InclusiveIntRange EMPTY = new InclusiveIntRange(1, 0, 1);

    public final boolean isEmpty() {
        return start > end;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof InclusiveIntRange) {
            // Two empty ranges are equal whatever their bounds, so 5..2 equals 1..0, and hashCode
            // returns -1 for both to match.
            if (isEmpty() && ((InclusiveIntRange) other).isEmpty()) {
                return true;
            }
            InclusiveIntRange other2 = (InclusiveIntRange) other;
            // Only the two bounds are compared; the step plays no part.
            if (this.start != other2.start || this.end != other2.end) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        // For 2..5 this gives 2*31+5 = 67.
        return (this.start * 31) + this.end;
    }

    @Override
    public String toString() {
        return this.start + ".." + this.end;
    }

    public InclusiveIntRange(int start, int end, int k) {
        super(start, end, k);
    }
}
