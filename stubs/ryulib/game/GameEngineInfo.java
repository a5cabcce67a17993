// Replacement for ryulib, which no registry serves: written from its callers in this project.
package ryulib.game;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * What a control draws with: the canvas of the frame being drawn and a shared paint.
 */
public class GameEngineInfo {
    Canvas canvas;
    private final Paint paint = new Paint();

    public Canvas getCanvas() { return canvas; }
    public Paint getPaint() { return paint; }
}
