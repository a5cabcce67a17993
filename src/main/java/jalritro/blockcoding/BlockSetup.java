/*
 * Defines the fixed root container for setup code, placed at the top-left margins at two rows plus
 * margins tall. onStart sends it behind the other controls, and getText writes its own code
 * followed by a blank line and the unindented text of its children.
 */
package jalritro.blockcoding;

import android.graphics.Color;

import ryulib.game.GameEngineInfo;

public class BlockSetup extends BlockContainer
{
	public  BlockSetup()
	{
		fixed = true;
		this.marginLeft = 0;
		defaultHeight = (DEFAULT_HEIGHT + MARGIN_TOP) * 2;
		boundary.setBoundary(MARGIN_LEFT, MARGIN_TOP, MARGIN_LEFT + DEFAULT_WIDTH, MARGIN_TOP + defaultHeight);
		backgroundColor = 0xff4F8849;
		textPaint.setColor(Color.WHITE);
		blank.setWidth(DEFAULT_WIDTH);
	}

	@Override
	protected void onStart(GameEngineInfo info)
	{
		// Keeps dragged blocks drawn over it.
		sendToBack();
	}

	@Override
	protected String getText()
	{
		String code = "";
		for (BlockBase block : blocks)
		{
			String subcode = block.getText();
			if (subcode.length() > 0)
				code += subcode;
		}

		return StringTools.getCode(codes) + "\n" + code;
	}

	/**
	 * Clicking this block does nothing.
	 */
	@Override
	public void onClick(GameEngineInfo info)
	{
	}
}
