/*
 * Defines the while container, three rows tall, and draws the shared drop mark over itself when it
 * is the drop target.
 */
package jalritro.blockcoding;

import android.graphics.Color;

import ryulib.game.GameEngineInfo;

public class BlockWhile extends BlockContainer
{
	public BlockWhile()
	{
		boundary.setBoundary(0, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT * 3);
		backgroundColor = 0xffE29707;
		textPaint.setColor(Color.WHITE);
	}

	@Override
	public void drawDropDownMark(GameEngineInfo info)
	{
		dropDownMark.draw(info, this);
	}
}
