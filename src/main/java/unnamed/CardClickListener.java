/*
 * Click handler with two modes chosen by kind. Kind 0 takes the host activity, a HomeItem and an
 * ImageView and plays a launch zoom on the clicked card. The other bottom cards and the recents
 * labels fade, and the card grows until its hero child covers the root layout. ActionTask kind 6
 * is scheduled at 200 ms and MainActivityTask2 kind 23 at 3 s. Any other kind takes a
 * SettingsPanel, the view to press and a Runnable, plays a short press bounce, then posts
 * ActionTask kind 15.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

public final class CardClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public CardClickListener(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(View candidate) {
        switch (this.kind) {
            case 0:
                MainActivity host = (MainActivity) this.first;
                // animating2 is set but never cleared in this file, so further clicks do nothing
                // until other code resets it.
                if (!host.animating2) {
                    host.animating2 = true;
                    final View launchingCard = candidate;
                    host.hiddenViews.add(launchingCard);
                    for (int i = 0; i < host.bottomLayout.getChildCount(); ++i) {
                        View peer = host.bottomLayout.getChildAt(i);
                        if (peer == launchingCard) {
                            continue;
                        }
                        peer.animate().alpha(0.0f).setDuration(200L).start();
                    }
                    int[] recentsLabelIds = {
                        R.id.recentsTitle,
                        R.id.recentsRam,
                        R.id.recentsHint
                    };
                    for (int labelId : recentsLabelIds) {
                        host.findViewById(labelId).animate().alpha(0.0f)
                            .setDuration(200L).start();
                    }
                    // The clicked view must be a ViewGroup whose child 1 is the hero and whose
                    // child 0 fades out on its own.
                    ViewGroup card = (ViewGroup) launchingCard;
                    View hero = card.getChildAt(1);
                    int[] placeholderLoc = new int[2];
                    hero.getLocationOnScreen(placeholderLoc);
                    float placeholderCenterX = (float) placeholderLoc[0]
                            + (float) hero.getWidth() / 2f;
                    float placeholderCenterY = (float) placeholderLoc[1]
                            + (float) hero.getHeight() / 2f;
                    // Scales the card so the hero covers the whole root; for a 1920x1080 root and
                    // a 400x180 hero this is max(4.8, 6) = 6.
                    float zoomFactor = Math.max(
                            (float) host.rootLayout.getWidth() / (float) hero.getWidth(),
                            (float) host.rootLayout.getHeight() / (float) hero.getHeight());
                    // The pivot is the card's horizontal middle and the hero's vertical middle, so
                    // the zoom grows around the hero when the hero is horizontally centred in the
                    // card.
                    launchingCard.setPivotX((float) launchingCard.getWidth() / 2f);
                    launchingCard.setPivotY(
                            (float) hero.getTop() + (float) hero.getHeight() / 2f);
                    card.getChildAt(0).animate().alpha(0.0f)
                        .setDuration(120L).start();
                    // The shift is half the root size minus the hero's screen centre; for example,
                    // a 1920x1080 root and a centre at (300, 800) give (660, -260).
                    launchingCard.animate()
                        .translationXBy(
                                (float) host.rootLayout.getWidth() / 2f
                                        - placeholderCenterX)
                        .translationYBy(
                                (float) host.rootLayout.getHeight() / 2f
                                        - placeholderCenterY)
                        .scaleX(zoomFactor)
                        .scaleY(zoomFactor)
                        .setDuration(340L)
                        .setInterpolator(new DecelerateInterpolator(1.18f))
                        .start();
                    host.mainHandler.postDelayed(
                            new ActionTask(host, (HomeItem) second, (ImageView) third, 6),
                            200L);
                    host.mainHandler.postDelayed(
                            new MainActivityTask2(host, 23), 3000L);
                }
                break;

            default:
                View pressed = (View) this.second;
                // itemKeys works as a press guard: add returns false while the view is already in
                // the set, so repeat presses are ignored.
                if (((SettingsPanel) this.first).itemKeys.add(pressed)) {
                    // The scale is read before cancel, so a press during a running animation keeps
                    // whatever scale the view had reached as its base.
                    float baseScale = pressed.getScaleX();
                    pressed.animate().cancel();
                    // Shrinks to 97.5% of the base scale (1.1 becomes 1.0725), runs
                    // ScaleInRunnable with the base scale at the end, and posts the follow-up
                    // ActionTask at 80 ms, just after the 70 ms shrink.
                    float pressedScale = 0.975f * baseScale;
                    pressed.animate()
                        .scaleX(pressedScale)
                        .scaleY(pressedScale)
                        .setDuration(70L)
                        .setInterpolator(new DecelerateInterpolator())
                        .withEndAction(new ScaleInRunnable(pressed, baseScale))
                        .start();
                    ((SettingsPanel) this.first)
                        .host
                        .mainHandler
                        .postDelayed(
                            new ActionTask(
                                ((SettingsPanel) this.first),
                                pressed,
                                (Runnable) third,
                                15),
                            80L);
                }
                break;
        }
    }
}
