/*
 * A single-row block with no children: a background bar, a square icon at the left chosen by
 * blockType, and the title; its code text is just its own code.
 */
package jalritro.blockcoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import ryulib.game.GameEngineInfo;
import ryulib.graphic.Bitmaps;

public class BlockExecute extends BlockBase {

    @Override
    protected void onDraw(GameEngineInfo info) {
        Canvas canvas = info.getCanvas();
        Paint paint = info.getPaint();

        paint.setColor(backgroundColor);
        int left = boundary.getLeft();
        int top = boundary.getTop();
        canvas.drawRect(boundary.getRect(), paint);

        if (icon == null) {
            // The icon is square, one row high, and built once on the first draw.
            icon = Bitmap.createScaledBitmap(Bitmaps.getObj().getBitmap(String.format("blockcodes/blockcode-%d.png", blockType)), DEFAULT_HEIGHT, DEFAULT_HEIGHT, true);
        }
        if (icon != null) {
            canvas.drawBitmap(icon, left, top, paint);
        }

        drawTitle(canvas, paint);
    }

    @Override
    protected String getText() {
        return StringTools.getCode(codes);
    }
}
