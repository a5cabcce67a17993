/*
 * Tiles the background image across a width-by-height area, drawing whole copies from the top-left
 * and letting the last row and column run past the edge. setWidth and setHeight set the size and
 * keep the control's boundary anchored at the origin.
 */
package jalritro.blockcoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import ryulib.game.GameControl;
import ryulib.game.GameEngineInfo;
import ryulib.graphic.Bitmaps;

public class BackGround extends GameControl {
    private int width = 0;
    private int height = 0;

    @Override
    protected void onDraw(GameEngineInfo info) {
        Canvas canvas = info.getCanvas();
        Paint paint = info.getPaint();

        // Nothing is drawn until the bitmap cache can supply the image.
        Bitmap bitmap = Bitmaps.getObj().getBitmap("blockcodes/background.png");
        if (bitmap == null) return;

        // Ceiling division: a width of 1000 with 300-pixel tiles gives 3 whole tiles plus a
        // remainder of 100, so 4 columns.
        int col_count = width / bitmap.getWidth();
        int row_count = height / bitmap.getHeight();

        if ((width % bitmap.getWidth()) > 0) col_count++;
        if ((height % bitmap.getHeight()) > 0) row_count++;

        for (int i=0; i < row_count; i++) {
            for (int ii = 0; ii < col_count; ii++) {
                int left = bitmap.getWidth() * ii;
                int top = bitmap.getHeight() * i;
                canvas.drawBitmap(bitmap, left, top, paint);
            }
        }
    }

    public void setWidth(int width) { this.width = width; boundary.setBoundary(0, 0, width, height); }
    public void setHeight(int height) { this.height = height; boundary.setBoundary(0, 0, width, height); }
}
