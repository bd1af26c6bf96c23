/*
 * Gives a view a full-size rounded-rectangle outline. Mode 0 derives the radius from the icon
 * radius and caps it. Modes 1, 2 and all other values use the stored radius directly.
 */
package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundedOutlineProvider extends ViewOutlineProvider {
    // mode 0 treats the value as a factor for the context's icon radius; other modes use it in pixels

    public final int mode;
    public final float radius;


    /**
     * Stored as given. CardViewHolder passes density as the factor for mode 0 and a radius already
     * in pixels for mode 1.
     */
    public RoundedOutlineProvider(float radiusDp, int mode) {
        this.mode = mode;
        this.radius = radiusDp;
    }



    @Override
    public void getOutline(View view, Outline outline) {

        switch (mode) {
            // Example: a 100x40 view with icon radius 30 and factor 2 gives min(60, 20) = 20 px.
            case 0:
                // capped at half the shorter side
                outline.setRoundRect(
                        0,
                        0,
                        view.getWidth(),
                        view.getHeight(),
                        Math.min(
                                AppListAdapter.iconRadius(view.getContext()) * radius,
                                (float) Math.min(view.getWidth(), view.getHeight()) / 2f
                        )
                );

                break;

            case 1:
                outline.setRoundRect(
                        0,
                        0,
                        view.getWidth(),
                        view.getHeight(),
                        radius
                );


                break;

            case 2:

                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);

                break;

            default:
                outline.setRoundRect(
                        0,
                        0,
                        view.getWidth(),
                        view.getHeight(),
                        radius
                );
                break;
        }

    }

}
