/*
 * Parcelable creator whose kind switches between AbsSavedState's empty state and
 * ParcelableSavedState. Both createFromParcel overloads and newArray follow the same split, and
 * the overload without a loader passes null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class StateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public StateCreator(int i) {
        this.kind = i;
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        switch (this.kind) {
            case 0:
                // The empty state is restored only if the parcel holds a null super state;
                // anything else throws IllegalStateException.
                if (parcel.readParcelable(classLoader) != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return AbsSavedState.EMPTY_STATE;
            default:
                return new ParcelableSavedState(parcel, classLoader);
        }
    }

    @Override
    public final Object[] newArray(int i) {
        switch (this.kind) {
            case 0:
                // Arrays are typed to match the created objects, so kind 0 gets AbsSavedState.
                return new AbsSavedState[i];
            default:
                return new ParcelableSavedState[i];
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                if (parcel.readParcelable(null) != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return AbsSavedState.EMPTY_STATE;
            default:
                return new ParcelableSavedState(parcel, null);
        }
    }
}
