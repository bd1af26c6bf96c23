/*
 * Gives a view a rounded-rectangle outline that covers its full size. The corner radius is chosen
 * by kind and scaled by the activity's density, and kind 2 also sets the outline to 60% opacity.
 * Any kind other than 0, 1 or 2 gets the 14 dp radius.
 */
package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.elsano.tvos.MainActivity;

public final class ActivityOutlineProvider extends ViewOutlineProvider {

    public final int kind;
    public final MainActivity activity;


    public ActivityOutlineProvider(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public void getOutline(View v, Outline o) {


        // Example at density 2.0: kind 0 gives a 56 px radius and kind 1 gives 10 px. The default
        // label sits above case 2 in the source but still catches only the unlisted kinds.
        switch (this.kind) {
            case 0:
                o.setRoundRect(0, 0, v.getWidth(), v.getHeight(),
                        28 * this.activity.density);
                break;

            case 1:
                o.setRoundRect(0, 0, v.getWidth(), v.getHeight(),
                        5 * this.activity.density);
                break;


            default:

                o.setRoundRect(0, 0, v.getWidth(), v.getHeight(),
                        14 * this.activity.density);

                break;


            case 2:
                o.setRoundRect(0, 0, v.getWidth(), v.getHeight(),
                        26 * this.activity.density);
                // Outline alpha changes the opacity of the shadow cast from the outline, not the
                // view's content.
                o.setAlpha(0.6f);
                break;


        }

    }




}
