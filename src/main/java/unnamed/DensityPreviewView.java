/*
 * Custom view that paints two side-by-side mock home screens, labelled Standard and Compact, and
 * outlines and brightens the label of the one whose index equals selectedIndex. Each card is a
 * gradient rounded rectangle with a small top bar and a dock row of colored cells. The standard
 * card has six wider cells plus a faded second row, and the compact card has nine narrower cells
 * placed lower. All sizes are dp values scaled by the display density, and the view fixes its own
 * size in the constructor.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;

import com.elsano.tvos.MainActivity;

public final class DensityPreviewView extends View {
    /**
     * Dock cell colors as ARGB ints, picked by cell index modulo the array length.
     */
    public static final int[] PALETTE = new int[]{-1750963, -9546033, -16739841, -13589396, -678365, -7434605, -15555180, -2735969, -12688419};
    /**
     * Flag 1 is ANTI_ALIAS_FLAG; this one paint is shared by every shape, so style, shader and
     * color are set again before each use.
     */
    public final Paint paint = new Paint(1);
    public final RectF bounds = new RectF();
    public final float density;
    public final int selectedIndex;

    public DensityPreviewView(MainActivity activity, int selectedIndex) {
        super(activity);
        this.density = activity.getResources().getDisplayMetrics().density;
        this.selectedIndex = selectedIndex;
        // A width of 436dp fits two 210dp cards, the second starting at 226dp; a height of 140dp
        // leaves room below the 118dp cards for labels drawn at a 134dp baseline.
        setLayoutParams(new ViewGroup.LayoutParams(Math.round(16.0f * density + 420.0f * density), Math.round(density * 140.0f)));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        for (int variant = 0; variant < 2; variant++) {
            float left = variant * 226.0f * this.density;
            float cardW = 210.0f * this.density;
            float cardH = 118.0f * this.density;
            float top = 0.0f;
            this.bounds.set(left, 0.0f, left + cardW, 0.0f + cardH);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setShader(new LinearGradient(left, 0.0f, left, top + cardH, -12895622, -15067600, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(this.bounds, 8.0f * this.density, 8.0f * this.density, this.paint);
            this.paint.setShader(null);
            this.paint.setColor(1442840575);
            // small bar near the top of the card
            this.bounds.set(left + 0.36f * cardW, top + 0.1f * cardH, left + 0.64f * cardW, top + 0.2f * cardH);
            canvas.drawRoundRect(this.bounds, 3.0f * this.density, 3.0f * this.density, this.paint);
            boolean compact = variant == 1;
            int columns = compact ? 9 : 6;
            float padding = 0.04f * cardW;
            float gap = compact ? 2.2f * this.density : 3.2f * this.density;
            float rowStart = left + padding;
            float rowEnd = left + (cardW * 0.96f);
            // Cells share the row with columns + 1 gaps: at density 1 the standard card gives
            // (193.2 - 7 * 3.2) / 6 ≈ 28.5 and the compact one gives (193.2 - 10 * 2.2) / 9 ≈
            // 19.0.
            float cellW = ((rowEnd - rowStart) - (((float) (columns + 1)) * gap)) / ((float) columns);
            float cellH = cellW * 0.6f;
            // The row is 1.2 gaps taller than a cell on each side, and the cells are centered in
            // it.
            float rowH = cellH + (gap * 2.4f);
            float rowTop = top + (cardH * (compact ? 0.62f : 0.55f));
            float rowBottom = rowTop + rowH;
            this.paint.setColor(872415231);
            this.bounds.set(rowStart, rowTop, rowEnd, rowBottom);
            canvas.drawRoundRect(this.bounds, 5.0f * this.density, 5.0f * this.density, this.paint);
            for (int index = 0; index < columns; index++) {
                float cellLeft = rowStart + gap + ((cellW + gap) * ((float) index));
                this.paint.setColor(PALETTE[index % PALETTE.length]);
                this.bounds.set(cellLeft, rowTop + ((rowH - cellH) / 2.0f), cellLeft + cellW, rowTop + ((rowH + cellH) / 2.0f));
                canvas.drawRoundRect(this.bounds, 2.0f * this.density, 2.0f * this.density, this.paint);
            }
            if (!compact) {
                // the standard layout shows a faded second row below the dock
                for (int index2 = 0; index2 < columns; index2++) {
                    float cellLeft2 = rowStart + gap + ((cellW + gap) * ((float) index2));
                    // Keeps the RGB bits and swaps in a fixed alpha, starting three colors further
                    // on than the dock.
                    this.paint.setColor((PALETTE[(index2 + 3) % PALETTE.length] & 16777215) | 1711276032);
                    float top2 = rowBottom + gap;
                    // The bottom is clamped to cardH so the faded row stays inside the card.
                    this.bounds.set(cellLeft2, top2, cellLeft2 + cellW, Math.min(cardH, top2 + cellH));
                    canvas.drawRoundRect(this.bounds, 2.0f * this.density, 2.0f * this.density, this.paint);
                }
            }
            this.paint.setStyle(Paint.Style.STROKE);
            // A selectedIndex outside 0 and 1 leaves both cards with the thin 1dp outline and the
            // dimmer label.
            this.paint.setStrokeWidth((variant == this.selectedIndex ? 2.4f : 1.0f) * this.density);
            this.paint.setColor(variant == this.selectedIndex ? -1 : 872415231);
            this.bounds.set(left, top, left + cardW, top + cardH);
            canvas.drawRoundRect(this.bounds, 8.0f * this.density, 8.0f * this.density, this.paint);
            this.paint.setShader(null);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setTextAlign(Paint.Align.CENTER);
            this.paint.setTextSize(12.0f * this.density);
            this.paint.setColor(variant == this.selectedIndex ? -1 : -1711276033);
            canvas.drawText(variant == 0 ? "Standard" : "Compact", left + (cardW / 2.0f), 134.0f * this.density, this.paint);
        }
    }
}
