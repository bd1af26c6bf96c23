/*
 * Parcelable.Creator for four types, with kind choosing which: 0 rebuilds a LinearSavedState, 1 a
 * ParcelImpl, 2 a SpanGapItem, and any other value a GridSavedState. newArray follows the same
 * mapping. Each case reads fields in a fixed order that has to match the order the writer used, so
 * a field added on one side must be added at the same place on the other.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;

public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int i) {
        this.kind = i;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int count;
        switch (this.kind) {
            case 0:
                LinearSavedState state = new LinearSavedState();
                state.anchorPosition = parcel.readInt();
                state.anchorOffset = parcel.readInt();
                // Booleans travel as ints, and only 1 reads as true.
                state.anchorFromEnd = parcel.readInt() == 1;
                return state;
            case 1:
                return new ParcelImpl(parcel);
            case 2:
                SpanGapItem item = new SpanGapItem();
                item.position = parcel.readInt();
                item.gapDirection = parcel.readInt();
                item.unwantedGap = parcel.readInt() == 1;
                count = parcel.readInt();
                // A count of 0 or less means no array follows, and gaps is left unset.
                if (count > 0) {
                    item.gaps = new int[count];
                    parcel.readIntArray(item.gaps);
                }
                return item;
            default:
                GridSavedState gridState = new GridSavedState();
                gridState.anchorPosition = parcel.readInt();
                gridState.visibleAnchorPosition = parcel.readInt();
                gridState.offsetCount = parcel.readInt();
                // Each array is preceded by its length; an offsetCount of 3, say, reads the next
                // three ints into offsets.
                if (gridState.offsetCount > 0) {
                    gridState.offsets = new int[gridState.offsetCount];
                    parcel.readIntArray(gridState.offsets);
                }
                gridState.lookupCount = parcel.readInt();
                if (gridState.lookupCount > 0) {
                    gridState.lookup = new int[gridState.lookupCount];
                    parcel.readIntArray(gridState.lookup);
                }
                gridState.reversed = parcel.readInt() == 1;
                gridState.fromEnd = parcel.readInt() == 1;
                gridState.rtl = parcel.readInt() == 1;
                // The span items are resolved with SpanGapItem's class loader.
                gridState.spanItems = parcel.readArrayList(SpanGapItem.class.getClassLoader());
                return gridState;
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 0:
                return new LinearSavedState[size];
            case 1:
                return new ParcelImpl[size];
            case 2:
                return new SpanGapItem[size];
            default:
                return new GridSavedState[size];
        }
    }
}
