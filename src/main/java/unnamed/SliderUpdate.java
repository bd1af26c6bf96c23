/*
 * Redraws a settings slider from counts[0], the current step. It writes the value label first. It
 * then either recolours a gradient and slides a thumb along the track, or resizes a fill bar. The
 * unit's index picks how the label is formatted, and the palette's index picks which colour sweep
 * the gradient shows. total is the number of steps the track spans, and offset is subtracted from
 * the track width when the thumb is placed.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

public final class SliderUpdate implements Runnable {
  public final TextView valueLabel;
  public final SettingsPanel owner;
  public final int total;
  public final FrameLayout track;
  public final View bar;
  public final int offset;
  public final int[] counts;
  public final NoOpListener unit;
  public final GradientDrawable gradient;
  public final IndexedFloats palette;

  @Override
  public final void run() {
    String text;
    SettingsPanel self = this.owner;
    TextView label = this.valueLabel;
    NoOpListener noOpListener = this.unit;
    int[] iArr = this.counts;
    self.getClass();
    if (noOpListener != null) {
      int i = iArr[0];
      // For a step of 4: units 1 and 6 and any unlisted unit give 20%, unit 2 gives 18, units 3
      // and 4 give 40%, and unit 5 gives 20 followed by a degree sign.
      switch (noOpListener.index) {
        case 1:
          text = (i * 5) + "%";
          break;
        case 2:
          text = String.valueOf((i * 3) + 6);
          break;
        case 3:
          text = (i * 10) + "%";
          break;
        case 4:
          text = (i * 10) + "%";
          break;
        case 5:
          text = (i * 5) + "\u00b0";
          break;
        case 6:
          text = (i * 5) + "%";
          break;
        default:
          text = (i * 5) + "%";
          break;
      }
    } else {
      int i9 = iArr[0];
      // With no unit, step 0 shows the localized off string and any other step shows its plain
      // number.
      if (i9 == 0) {
        text = self.host.getString(R.string.state_off);
      } else {
        text = String.valueOf(i9);
      }
    }
    label.setText(text);
    View bar = this.bar;
    FrameLayout track = this.track;
    IndexedFloats indexedFloats = this.palette;
    int total = this.total;
    // With a colour palette the bar is a thumb that moves; otherwise it is a fill that grows
    if (indexedFloats != null) {
      GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
      GradientDrawable gradientDrawable = this.gradient;
      gradientDrawable.setOrientation(orientation);
      int[] iArr2;
      // Palette 0 runs from black, through the colour at the current hue and saturation with
      // lightness 0.5, to white; -16777216 and -1 are opaque black and white.
      switch (indexedFloats.index) {
        case 0:
          float[] fArr = indexedFloats.values;
          float[] fArr2 = new float[3];
          fArr2[0] = fArr[0];
          fArr2[1] = fArr[1];
          fArr2[2] = 0.5f;
          iArr2 = new int[]{-16777216, ColorUtils.hslToRgb(fArr2), -1};
          break;
        case 1:
          // Palette 1 uses 13 stops with hue 0 to 360 in 30-degree steps, so stop 12 wraps to 0
          // and repeats stop 0. Saturation is raised to at least 0.5.
          iArr2 = new int[13];
          for (int i12 = 0; i12 < 13; i12++) {
            float[] fArr3 = new float[3];
            fArr3[0] = ((i12 * 30.0f) % 360.0f);
            fArr3[1] = Math.max(0.5f, indexedFloats.values[1]);
            fArr3[2] = 0.5f;
            iArr2[i12] = ColorUtils.hslToRgb(fArr3);
          }
          break;
        default:
          // Any other palette runs saturation from 0 to 1 at the current hue and lightness.
          float[] fArr4 = indexedFloats.values;
          float[] fArr5 = new float[3];
          fArr5[0] = fArr4[0];
          fArr5[1] = 0.0f;
          fArr5[2] = fArr4[2];
          float[] fArr6 = new float[3];
          fArr6[0] = fArr4[0];
          fArr6[1] = 1.0f;
          fArr6[2] = fArr4[2];
          iArr2 = new int[]{ColorUtils.hslToRgb(fArr5), ColorUtils.hslToRgb(fArr6)};
          break;
      }
      gradientDrawable.setColors(iArr2);
      // Step 5 of total 10 on a 400 px track with offset 40 moves the thumb to 5 * 360 / 10 = 180
      // px. The product is computed as an int before the division is done in float.
      bar.setTranslationX(((float) (iArr[0] * (track.getWidth() - this.offset))) / this.total);
      return;
    }
    ViewGroup.LayoutParams params = bar.getLayoutParams();
    // Step 5 of 10 on a 400 px track gives a 200 px fill. A track not yet laid out has width 0,
    // which gives a fill of 0.
    params.width = (int) (((float) (iArr[0] * track.getWidth())) / total);
    bar.requestLayout();
  }

  public SliderUpdate(SettingsPanel settingsPanel, TextView b, NoOpListener noOpListener, int[] c, IndexedFloats hsl, GradientDrawable gradientDrawable, View view, FrameLayout inner, int i, int i3) {
    this.owner = settingsPanel;
    this.valueLabel = b;
    this.unit = noOpListener;
    this.counts = c;
    this.palette = hsl;
    this.gradient = gradientDrawable;
    this.bar = view;
    this.track = inner;
    this.offset = i;
    this.total = i3;
  }
}
