/*
 * Holds the views of one launcher card together with RecyclerView-style holder bookkeeping:
 * positions, an item id, a bit field of states, payload lists and scrap links. The constructor
 * finds the card's child views and inserts two invisible 1x1 helper views behind them. It rounds
 * the corners of the card and its six mini icons, and attaches key and focus listeners that share
 * the ItemListener. The other methods read or change the bookkeeping. resetInternal returns it to
 * the unbound state, and offsetPosition shifts positions while saving the earlier values the first
 * time.
 */
package unnamed;

import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsano.tvos.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CardViewHolder extends RecyclerView.ViewHolder {
    /**
     * One shared, immutable empty list that is returned whenever there are no payloads to give
     * out. Callers must not add to it.
     */
    public static final List<Object> EMPTY_PAYLOADS = Collections.EMPTY_LIST;

    public final ImageView[] miniIcons;
    public final android.widget.ImageView banner;
    public final android.widget.ImageView icon;
    public final android.widget.TextView label;
    public final android.widget.TextView name;
    public final android.view.View glare;
    public final android.view.View folderGrid;

    /**
     * -1 means no position. resetInternal restores this value.
     */
    public int position = -1;


    public int layoutPosition;

    public final View card;

    public float touchOffset;
    public float alpha;

    public final ImageView shadowImage;

    public int iconIndex;

    public final View backgroundView;

    // state bits: 1 bound, 2 update, 4 invalid, 8 removed, 0x10 not recyclable,
    // 0x20 returned from scrap, 0x80 ignored, 0x100 temp detached, 0x200 position unknown, 0x400 full update
    public int flags;

    public boolean inChangeAnimation;

    public RecyclerView recycler;

    public WeakReference owner;

    /**
     * Stays -1 until the first offsetPosition call saves the position held before the shift.
     */
    public int oldPosition = -1;

    public long itemId = -1;

    public int preLayoutPosition = -1;


    /**
     * When this is not -1, getBindingPosition returns it in place of position.
     */
    public int pendingPosition = -1;

    /**
     * resetInternal clears this list and keeps the object. getUnmodifiedPayloads checks whether it
     * is empty but returns payloads.
     */
    public ArrayList unmodifiedPayloads = null;
    public List payloads = null;

    public int recyclableCount = 0;

    public RecyclerView.Recycler scrapContainer = null;
    public boolean changeScrap = false;
    public int wasImportantForAccessibilityBeforeHidden = 0;
    public int pendingAccessibilityState = -1;
    public CardViewHolder shadowedHolder = null;
    public CardViewHolder shadowingHolder = null;

    public RecyclerView.Adapter layoutManagerState;
    public float translationX;


    /**
     * Assumes itemView is a ViewGroup that contains the card, every named child and all six mini
     * icons. Otherwise the casts or the later setter calls throw.
     */
    public CardViewHolder(final View itemView, ItemListener currentSelectedCallback) {
        super(itemView);

        backgroundView = new View(itemView.getContext());

        // -1 marks these as not yet measured or chosen.
        layoutPosition = -1;
        touchOffset = -1;


        miniIcons = new ImageView[6];

        alpha = -1;
        iconIndex = -1;

        // Turns off overlapping rendering on N and later, so alpha changes on the item and the
        // card can skip an offscreen layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            ViewCompatUtils.disableOverlappingRendering(itemView);

        card = itemView.findViewById(R.id.card);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            ViewCompatUtils.disableOverlappingRendering(card);


        // Inserted at index 0 so it draws behind every other child. It starts fully transparent
        // and is kept out of the accessibility tree.
        shadowImage = new ImageView(itemView.getContext());
        shadowImage.setAlpha(0f);
        shadowImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ((ViewGroup) itemView).addView(shadowImage, 0,
                new FrameLayout.LayoutParams(1, 1, Gravity.TOP | Gravity.CENTER_HORIZONTAL));


        // Index 1 places this above the shadow image and below the layout's own children.
        backgroundView.setAlpha(0f);
        backgroundView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ((ViewGroup) itemView).addView(backgroundView, 1,
                new FrameLayout.LayoutParams(1, 1, Gravity.TOP | Gravity.CENTER_HORIZONTAL));


        banner = itemView.findViewById(R.id.banner);
        icon = itemView.findViewById(R.id.icon);
        label = itemView.findViewById(R.id.label);
        name = itemView.findViewById(R.id.name);
        glare = itemView.findViewById(R.id.glare);
        View sheen = itemView.findViewById(R.id.sheen);
        folderGrid = itemView.findViewById(R.id.folderGrid);


        int[] miniIds = {
                R.id.mini0, R.id.mini1, R.id.mini2,
                R.id.mini3, R.id.mini4, R.id.mini5
        };

        float density = itemView.getResources().getDisplayMetrics().density;


        // Mode 0 treats density as a factor on the context's icon radius and caps the result at
        // half the card's shorter side.
        card.setOutlineProvider(new RoundedOutlineProvider(density, 0));
        card.setClipToOutline(true);



        // mini icons use a 3.5dp corner radius
        float miniRadius = 3.5f * density;

        // If any mini id is missing, findViewById returns null and the setOutlineProvider call
        // throws.
        for (int i = 0; i < 6; i++) {
            miniIcons[i] = itemView.findViewById(miniIds[i]);
            miniIcons[i].setOutlineProvider(new RoundedOutlineProvider(miniRadius, 1));
            miniIcons[i].setClipToOutline(true);
        }


        // The key listener and the focus listener get the same ItemListener, so both report to one
        // callback.
        card.setOnKeyListener(new KeyHandler(this, currentSelectedCallback, 0));

        card.setOnFocusChangeListener(new CardFocusListener(
                this, density, sheen,
                currentSelectedCallback
        ));

    }

    /**
     * Only sets bits and never clears them. resetInternal is the only method here that clears
     * flags.
     */
    public final void addFlags(int flags) {
        this.flags |= flags;
    }


    /**
     * Example: position 3, offset +2 and applyToPreLayout false leave oldPosition 3,
     * pendingPosition 3 and position 5. With true, pendingPosition also becomes 5. A second call
     * keeps the saved oldPosition because it is no longer -1.
     */
    public final void offsetPosition(int offset, boolean applyToPreLayout) {
        if (this.oldPosition == -1) {
            this.oldPosition = this.position;
        }
        if (this.pendingPosition == -1) {
            this.pendingPosition = this.position;
        }
        if (applyToPreLayout) {
            this.pendingPosition += offset;
        }
        this.position += offset;
        // The cast assumes the item's layout params are ItemLayoutParams. The flag is set only
        // when params exist.
        if (this.itemView.getLayoutParams() != null) {
            ItemLayoutParams layoutParams = (ItemLayoutParams) this.itemView.getLayoutParams();
            layoutParams.measured = true;
        }
    }

    /**
     * Returns every position and the id to -1, clears all state bits, breaks both shadow links and
     * empties the payload list while keeping it for reuse.
     */
    public final void resetInternal() {
        this.flags = 0;
        this.position = -1;
        this.oldPosition = -1;
        this.itemId = -1L;
        this.pendingPosition = -1;
        this.recyclableCount = 0;
        this.shadowedHolder = null;
        this.shadowingHolder = null;
        ArrayList arrayList = this.unmodifiedPayloads;
        if (arrayList != null) {
            arrayList.clear();
        }
        // -1025 is the complement of 0x400, so this clears the full-update bit.
        this.flags &= -1025;
        this.wasImportantForAccessibilityBeforeHidden = 0;
        this.pendingAccessibilityState = -1;
    }

    public final boolean shouldIgnore() {
        return (this.flags & 128) != 0;
    }

    public final boolean wasReturnedFromScrap() {
        return (this.flags & 32) != 0;
    }


    /**
     * Example: position 7 with pendingPosition -1 gives 7. With pendingPosition 4 it gives 4.
     */
    public final int getBindingPosition() {
        int i = this.pendingPosition;
        if (i == -1) {
            return this.position;
        }
        return i;
    }


    /**
     * Returns the shared empty list when the full-update bit is set, or when unmodifiedPayloads is
     * null or empty. Otherwise it returns the payloads list.
     */
    public final List getUnmodifiedPayloads() {
        if ((this.flags & 1024) == 0) {
            ArrayList arrayList = this.unmodifiedPayloads;
            if (arrayList == null || arrayList.size() == 0) {
                return EMPTY_PAYLOADS;
            }
            return this.payloads;
        }
        return EMPTY_PAYLOADS;
    }

    public final boolean isScrapped() {
        return this.scrapContainer != null;
    }

    /**
     * Builds a one-line debug description from the positions, the id and each state bit that is
     * set.
     */
    @Override
    public final String toString() {
        String className;
        if (getClass().isAnonymousClass()) {
            className = "ViewHolder";
        } else {
            className = getClass().getSimpleName();
        }
        StringBuilder append = new StringBuilder(className + "{" + Integer.toHexString(hashCode()) + " position=" + this.position + " id=" + this.itemId + ", oldPos=" + this.oldPosition + ", pLpos:" + this.pendingPosition);
        if (isScrapped()) {
            append.append(" scrap ");
            append.append(this.changeScrap ? "[changeScrap]" : "[attachedScrap]");
        }
        if (isInvalid()) {
            append.append(" invalid");
        }
        if (!isBound()) {
            append.append(" unbound");
        }
        if ((this.flags & 2) != 0) {
            append.append(" update");
        }
        if (isRemoved()) {
            append.append(" removed");
        }
        if (shouldIgnore()) {
            append.append(" ignored");
        }
        if (isTempDetached()) {
            append.append(" tmpDetached");
        }
        if (!isRecyclable()) {
            append.append(" not recyclable(" + this.recyclableCount + ")");
        }
        // The adapter position counts as undefined when the unknown-position bit (0x200) is set or
        // the holder is invalid.
        if ((this.flags & 512) != 0 || isInvalid()) {
            append.append(" undefined adapter position");
        }
        if (this.itemView.getParent() == null) {
            append.append(" no parent");
        }
        append.append("}");
        return append.toString();
    }

    /**
     * True only when the item has a parent and that parent is not the stored recycler. A detached
     * item gives false.
     */
    public final boolean isAttachedToDifferentRecycler() {
        return (this.itemView.getParent() == null || this.itemView.getParent() == this.recycler) ? false : true;
    }

    public final boolean needsUpdate() {
        return (this.flags & 2) != 0;
    }

    public final boolean isInvalid() {
        return (this.flags & 4) != 0;
    }


    public final boolean isRemoved() {
        return (this.flags & 8) != 0;
    }

    public final boolean isTempDetached() {
        return (this.flags & 256) != 0;
    }

    public final boolean isBound() {
        return (this.flags & 1) != 0;
    }

}
