/*
 * Draws a translucent red strip, half a row tall, over the top or bottom edge of a target block to
 * show where a dragged block will go.
 */
package jalritro.blockcoding;

import android.graphics.Canvas;
import android.graphics.Paint;

import ryulib.game.GameEngineInfo;
import ryulib.graphic.Boundary;

public class DropDownMark
{
	private Boundary boundary = new Boundary(0, 0, 0, 0);

	public void draw(GameEngineInfo info, BlockBase parent)
	{
		Canvas canvas = info.getCanvas();
		Paint paint = info.getPaint();

		boundary.setBoundary(parent.getBoundary());

		boundary.setHeight(BlockBase.DEFAULT_HEIGHT / 2);
		// The lower half of the target moves the strip to its bottom edge: with top 100, height 80
		// and hot_y 150, 50 > 40, so the strip sits at the bottom.
		if (BlockCoding.getObj().hot_y - parent.getTop() > parent.getHeight() / 2)
			boundary.setTop(parent.getTop() + parent.getHeight() - boundary.getHeight());

		paint.setARGB(150, 0xff, 0, 0);
		canvas.drawRect(boundary.getRect(), paint);
	}
}
