/*
 * Animates a vertical scroll of activity.recyclerView one frame at a time while activity.isBlurred
 * is true, and re-posts itself on the Choreographer until the motion settles. blurProgress acts as
 * velocity in pixels per second and dimAmount as the remaining distance, while frameProgress
 * carries the sub-pixel remainder between frames.
 */
package unnamed;

import android.view.Choreographer;

import com.elsano.tvos.MainActivity;

public final class SmoothScrollFrameCallback implements Choreographer.FrameCallback {

   public final MainActivity activity;

   public SmoothScrollFrameCallback(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void doFrame(long frameTimeNanos) {
      MainActivity activity = this.activity;
      if(!activity.isBlurred) {
         return;
      } else {
         float elapsed;
         // The first frame assumes 1/60 s, and later gaps are capped at 0.034 s so that a stalled
         // frame cannot cause a large jump.
         if(activity.frameStartNanos == 0L) {
            elapsed = 0.0166667F;
         } else {
            elapsed = Math.min(0.034F, (float)(frameTimeNanos - activity.frameStartNanos) / 1.0E9F);
         }

         activity.frameStartNanos = frameTimeNanos;
         float step = elapsed / 4.0F;

         // Damped spring integrated in four sub-steps per frame
         for(int i = 0; i < 4; ++i) {
            float velocity = activity.blurProgress;
            float offset = activity.dimAmount;
            // 272.25 is 16.5 squared and 33 is twice 16.5, so the spring is critically damped.
            activity.blurProgress = velocity + (272.25F * offset - 33.0F * velocity) * step;
            activity.dimAmount = offset - activity.blurProgress * step;
         }

         float position = activity.frameProgress + activity.blurProgress * elapsed;
         int delta = Math.round(position);
         // Only whole pixels are scrolled: a position of 2.6 scrolls 3 and keeps -0.4 for the next
         // frame.
         activity.frameProgress = position - (float)delta;
         if(delta != 0) {
            int before = activity.recyclerView.computeVerticalScrollOffset();
            activity.recyclerView.scrollBy(0, delta);
            // An unchanged offset means the list reached an edge, so the remaining distance is
            // dropped.
            if(activity.recyclerView.computeVerticalScrollOffset() == before) {
               activity.dimAmount = 0.0F;
            }
         }

         if(Math.abs(activity.dimAmount) < 0.5F && Math.abs(activity.blurProgress) < 8.0F) {
            activity.isBlurred = false;
         } else {
            Choreographer.getInstance().postFrameCallback(this);
         }
      }
   }
}
