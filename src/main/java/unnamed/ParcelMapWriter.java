/*
 * Reads and writes length-prefixed entries in a Parcel, each laid out as an int size, an int tag
 * and the payload. beginEntry writes a zero size placeholder and fills in the previous entry's
 * size once the next entry begins. findKey scans forward from position to end, reading those
 * headers. startChild creates a nested writer on the same parcel that shares the three caches.
 */
package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

public final class ParcelMapWriter extends ParcelWriter
{
    public final Parcel parcel;
    public final int start;
    public final int end;
    public final String prefix;
    /**
     * Maps each tag to the parcel offset of its size placeholder, so that the size can be filled
     * in later.
     */
    public final SparseIntArray offsets = new SparseIntArray();
    public int position;
    public int lastTag = -1;
    public int lastKey = -1;

    public ParcelMapWriter(final Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new CacheMap(), new CacheMap(), new CacheMap());
    }

    public ParcelMapWriter(final Parcel parcel, final int start, final int end, final String prefix, final CacheMap readCache, final CacheMap writeCache, final CacheMap parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        this.parcel = parcel;
        this.start = start;
        this.end = end;
        this.position = start;
        this.prefix = prefix;
    }
    
    @Override
    public final boolean findKey(final int n) {
        while (this.position < this.end) {
            final int lastKey = this.lastKey;
            if (lastKey == n) {
                return true;
            }
            // Keys are compared as decimal strings. lastKey 10 against n 9 compares "10" with "9",
            // which sorts lower, so the scan continues. The starting value -1 sorts before any
            // non-negative key.
            if (String.valueOf(lastKey).compareTo(String.valueOf(n)) > 0) {
                return false;
            }
            this.parcel.setDataPosition(this.position);
            final int int1 = this.parcel.readInt();
            this.lastKey = this.parcel.readInt();
            this.position += int1;
        }
        return this.lastKey == n;
    }
    
    @Override
    public final void beginEntry(final int lastTag) {
        if (this.lastTag >= 0) {
            final int value = this.offsets.get(this.lastTag);
            final int dataPosition = this.parcel.dataPosition();
            this.parcel.setDataPosition(value);
            // The stored size includes the 8 header bytes: an entry whose header is at 100,
            // followed by an entry starting at 140, gets 40.
            this.parcel.writeInt(dataPosition - value);
            this.parcel.setDataPosition(dataPosition);
        }
        this.lastTag = lastTag;
        this.offsets.put(lastTag, this.parcel.dataPosition());
        this.parcel.writeInt(0);
        this.parcel.writeInt(lastTag);
    }
    
    @Override
    public final ParcelMapWriter startChild() {
        final int dataPosition = this.parcel.dataPosition();
        // If nothing has been scanned yet, the child runs to this writer's end; otherwise it stops
        // at the next unread entry.
        final int childEnd = this.position == this.start ? this.end : this.position;
        return new ParcelMapWriter(this.parcel, dataPosition, childEnd, this.prefix + "  ", super.readCache, super.writeCache, super.parcelizerCache);
    }
}
