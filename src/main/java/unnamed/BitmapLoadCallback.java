/*
 * Receives a bitmap for a numbered request and hands it to the activity's tile repository,
 * together with the request's radius and timestamp.
 */
package unnamed;

import android.graphics.Bitmap;

import com.elsano.tvos.MainActivity;

public final class BitmapLoadCallback implements BitmapSink {

    public final MainActivity activity; public final int requestId; public final int radius; public final long timestamp;

    public BitmapLoadCallback(MainActivity activity, int requestId, int radius, long timestamp) {
        this.activity = activity; this.requestId = requestId; this.radius = radius; this.timestamp = timestamp;
    }

    // Ignores bitmaps from requests that are no longer current.
    @Override public final void accept(Bitmap bitmap) {
        final MainActivity a = activity;
        // A newer request changes blurSequence, so a late bitmap from an older request is dropped.
        // A bitmap is also dropped when there is no repository.
        if (a.tileRepository != null && requestId == a.blurSequence) {
            a.tileRepository.updateBitmap(bitmap, radius, timestamp);
            // The invalidate makes the list redraw using the new bitmap.
            if (a.recyclerView != null) a.recyclerView.invalidate();
        }
    }
}
