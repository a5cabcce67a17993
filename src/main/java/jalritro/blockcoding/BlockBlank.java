/*
 * A grey rectangle that marks the empty slot inside a container and turns light blue while active.
 */
package jalritro.blockcoding;

import android.graphics.Paint;

import ryulib.graphic.Boundary;

public class BlockBlank extends Boundary {
    private static int COLOR_OFF = 0xFF808080;
    private static int COLOR_ON = 0xFFBEF7FF;

    private Paint paint = new Paint();
    /**
     * BlockContainer.onDraw sets this while a dragged block hovers over the slot.
     */
    boolean active = false;

    private void init() {
        // Initialize paint
        paint.setColor(COLOR_OFF);
    }

    public BlockBlank(int left, int top, int width, int height) {
        super(left, top, width, height);
        init();
    }

    public BlockBlank(Boundary boundary) {
        super(boundary);
        init();
    }

    /**
     * The colour is chosen again on every call, so the paint follows active at draw time.
     */
    public Paint getPaint() {
        if (active) {
            paint.setColor(COLOR_ON);
        } else {
            paint.setColor(COLOR_OFF);
        }
        return paint;
    }
}
