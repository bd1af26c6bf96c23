/*
 * Each node stores 64 bits, with bit i in bits standing for index i. Indexes from 64 up go to
 * next, recursing with i - 64. Reads, sets, inserts and removes past the end create nodes through
 * ensureNext, but clearBit does not. Insert and remove carry the top or bottom bit across node
 * boundaries, so the whole chain behaves as one shifted sequence.
 */
package unnamed;

/* Bit set stored in chained 64-bit blocks; bits can be inserted and removed with shifting. */
public final class LongBitSet {
    public LongBitSet next;
    public long bits = 0;

    @Override
    public final String toString() {
        if (this.next == null) {
            return Long.toBinaryString(this.bits);
        }
        // Prints the highest block first, with blocks joined by "xx". toBinaryString drops leading
        // zeros, so a block can print shorter than 64 characters.
        return this.next.toString() + "xx" + Long.toBinaryString(this.bits);
    }

    public final void clearAll() {
        this.bits = 0L;
        LongBitSet longBitSet = this.next;
        if (longBitSet != null) {
            longBitSet.clearAll();
        }
    }

    public final void ensureNext() {
        if (this.next == null) {
            this.next = new LongBitSet();
        }
    }

    public final boolean getBit(int i) {
        if (i >= 64) {
            // Reading beyond the chain still returns false, but it grows the chain by one empty
            // node.
            ensureNext();
            return this.next.getBit(i - 64);
        }
        return (this.bits & (1L << i)) != 0;
    }

    /* Removes bit i, shifting higher bits down and pulling bit 0 of the next block into bit 63. */
    public final boolean removeBit(int i) {
        if (i >= 64) {
            ensureNext();
            return this.next.removeBit(i - 64);
        }
        long mask = 1L << i;
        long oldBits = this.bits;
        boolean wasSet = (oldBits & mask) != 0;
        long cleared = oldBits & (~mask);
        this.bits = cleared;
        long lowMask = mask - 1;
        // Bit i is already cleared, so the rotated high part never wraps into bit 63. Example:
        // bits 0b1011 with i=1 gives low 0b1, high 0b1000 becoming 0b100, and a result of 0b101.
        this.bits = (cleared & lowMask) | Long.rotateRight((~lowMask) & cleared, 1);
        LongBitSet following = this.next;
        if (following != null) {
            // Moves the next block's lowest bit into the now-empty bit 63, then removes it there,
            // which recursively shifts the rest of the chain down by one.
            if (following.getBit(0)) {
                setBit(63);
            }
            this.next.removeBit(0);
        }
        return wasSet;
    }

    /* Inserts a bit at i, shifting higher bits up and carrying bit 63 into the next block. */
    public final void insertBit(int i, boolean value) {
        if (i >= 64) {
            ensureNext();
            this.next.insertBit(i - 64, value);
            return;
        }
        long oldBits = this.bits;
        // The top bit is read before the left shift discards it, so it can move into the next
        // block.
        boolean carry = (Long.MIN_VALUE & oldBits) != 0;
        long lowMask = (1L << i) - 1;
        // Example: bits 0b1101 with i=2 keeps low 0b01 and shifts 0b1100 to 0b11000, giving
        // 0b11001 before bit 2 is written.
        this.bits = ((oldBits & (~lowMask)) << 1) | (oldBits & lowMask);
        if (value) {
            setBit(i);
        } else {
            clearBit(i);
        }
        // Every existing later block must shift up, even with a false carry. A new block is added
        // only when a set bit overflows.
        if (carry || this.next != null) {
            ensureNext();
            this.next.insertBit(0, carry);
        }
    }

    public final void setBit(int i) {
        if (i < 64) {
            this.bits = (1L << i) | this.bits;
            return;
        }
        ensureNext();
        this.next.setBit(i - 64);
    }

    public final void clearBit(int i) {
        if (i < 64) {
            this.bits = this.bits & (~(1L << i));
            return;
        }
        // Blocks that don't exist already read as zero, so there is nothing to clear.
        LongBitSet longBitSet = this.next;
        if (longBitSet != null) {
            longBitSet.clearBit(i - 64);
        }
    }

    /**
     * Counts set bits at indexes strictly below i. For example, bits 0b1011 with i=2 gives 2.
     * Without a next node, any i of 64 or more counts the whole block.
     */
    public final int countBitsBelow(int i) {
        LongBitSet longBitSet = this.next;
        if (longBitSet == null) {
            if (i >= 64) {
                return Long.bitCount(this.bits);
            }
            return Long.bitCount(this.bits & ((1L << i) - 1));
        } else if (i < 64) {
            return Long.bitCount(this.bits & ((1L << i) - 1));
        } else {
            return Long.bitCount(this.bits) + longBitSet.countBitsBelow(i - 64);
        }
    }
}
