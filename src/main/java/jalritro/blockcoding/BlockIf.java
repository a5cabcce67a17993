/*
 * A container block drawn in blue with a white title, starting three rows tall like an empty
 * container.
 */
package jalritro.blockcoding;

import android.graphics.Color;

import ryulib.game.GameEngineInfo;

public class BlockIf extends BlockContainer {
    public BlockIf() {
        boundary.setBoundary(0, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT * 3);
        backgroundColor = 0xFF496EA0;
        textPaint.setColor(Color.WHITE);
    }

    @Override
    public void drawDropDownMark(GameEngineInfo info) {
        dropDownMark.draw(info, this);
    }
}
