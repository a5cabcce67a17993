/*
 * Draws the run button and, on a touch released inside it, sends the code text built from
 * BlockCoding's main block to Serial to run. init must be called first: it sets the size and loads
 * the pressed and released images, and until then onDraw has no icon to draw.
 */
package jalritro.blockcoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import jalritro.core.Serial;

import ryulib.Screen;
import ryulib.game.GameControl;
import ryulib.game.GameEngineInfo;
import ryulib.graphic.Bitmaps;

public class ButtonRun  extends GameControl
{
	private int icon_height = 0;
	private Bitmap icon = null;
	private Bitmap icon_off = null;
	private Bitmap icon_on = null;

	public void init()
	{
		// The size scales with screen density; at density 3 the button is 136 pixels square.
		icon_height = (int)(Screen.getdensity() * 136f / 3f);
		boundary.setWidth(icon_height);
		boundary.setHeight(icon_height);
		icon_off = Bitmap.createScaledBitmap(Bitmaps.getObj().getBitmap("blockcodes/btRunOff.png"), icon_height, icon_height, true);
		icon_on = Bitmap.createScaledBitmap(Bitmaps.getObj().getBitmap("blockcodes/btRunOn.png"), icon_height, icon_height, true);
		icon = icon_off;
	}

	@Override
	protected void onDraw(GameEngineInfo info)
	{
		Canvas canvas = info.getCanvas();
		Paint paint = info.getPaint();
		if (icon != null)
			canvas.drawBitmap(icon, boundary.getLeft(), boundary.getTop(), paint);
	}

	@Override
	protected boolean onTouchEvent(GameEngineInfo info, MotionEvent event)
	{
		int x = (int)event.getX();
		int y = (int)event.getY();
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				if (boundary.isMyArea(x, y))
				{
					// Shows the pressed image and takes the touch while the finger is down inside
					// the button.
					icon = icon_on;
					return true;
				}
			case MotionEvent.ACTION_UP:
				// Any release restores the released image, inside or not.
				icon = icon_off;
				if (boundary.isMyArea(x, y))
				{
					// Generated code is rebuilt from the main block at each press, so edits take
					// effect on the next run.
					Serial.getObj().runCode(BlockCoding.getObj().main.getText());
					return true;
				}
				return false;
		}

		return false;
	}
}
