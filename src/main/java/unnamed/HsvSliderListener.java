/*
 * Turns a slider step into one component of a shared HSV array and runs the change task after each
 * write. channel selects hue, saturation or, for any other value, brightness.
 */
package unnamed;

import com.elsano.tvos.MainActivity;

public final class HsvSliderListener implements IntCallback {
   public final int channel;
   public final float[] hsvValues;
   public final BackgroundTask3 onChanged;

   public HsvSliderListener(float[] hsvValues, BackgroundTask3 onChanged, int type) {
      this.channel = type;
      this.hsvValues = hsvValues;
      this.onChanged = onChanged;
   }

   @Override // unnamed.IntCallback
   public final void onSelected(int val) {
      BackgroundTask3 onChanged = this.onChanged;
      float[] hsvValues = this.hsvValues;
      switch (channel) {
         case 0: {
            // Hue in steps of 5 degrees, kept below 360
            hsvValues[0] = Math.min(359.9F, (float)val * 5.0F);
            onChanged.run();
            return;
         }
         case 1: {
            // Saturation and brightness use 20 steps per unit, so step 10 gives 0.5 and step 20
            // gives 1.0.
            hsvValues[1] = (float)val / 20.0F;
            onChanged.run();
            return;
         }
         default: {
            hsvValues[2] = (float)val / 20.0F;
            onChanged.run();
            return;
         }
      }
   }
}
