/*
 * Saved state that carries one inner Parcelable after the superclass state: writeToParcel writes
 * it second, and the parcel constructor reads it back in that same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import androidx.recyclerview.widget.RecyclerView;

public final class ParcelableSavedState extends AbsSavedState {
    public static final Parcelable.Creator<ParcelableSavedState> CREATOR = new StateCreator(1);
    public Parcelable state;

    public ParcelableSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        // A null loader falls back to the one that loaded RecyclerView.LayoutManager for reading
        // the inner state.
        if (loader == null) {
            loader = RecyclerView.LayoutManager.class.getClassLoader();
        }
        this.state = in.readParcelable(loader);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(this.state, 0);
    }

    public ParcelableSavedState(Parcelable superState) {
        super(superState);
    }
}
