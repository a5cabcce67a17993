/*
 * A block that holds an ordered list of child blocks and draws them inside itself. addBlock and
 * removeBlock edit the list; adjustHeight then resizes this container and each ancestor, and
 * arrangeList stacks the children under the header row, indented by marginLeft. With no children,
 * a blank slot below the header accepts drops; otherwise a drop lands above or below the child
 * under the hot point. getText nests the children's code under this block's code.
 */
package jalritro.blockcoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;

import ryulib.game.GameEngineInfo;
import ryulib.graphic.Bitmaps;

public class BlockContainer extends BlockBase {
    /**
     * The empty slot below the header, indented by one block height; every draw moves it to follow
     * the container.
     */
    BlockBlank blank = new BlockBlank(DEFAULT_HEIGHT, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    /**
     * Set by BlockCoding.checkDropDownMark on the container that should show where a drop would
     * land.
     */
    boolean hasDropDownMark = false;

    protected ArrayList<BlockBase> blocks = new ArrayList<BlockBase>();
    protected int marginLeft = DEFAULT_HEIGHT;
    /**
     * Empty height: the header row, the slot row and a bottom row.
     */
    protected int defaultHeight = DEFAULT_HEIGHT * 3;

    @Override
    protected void onDraw(GameEngineInfo info) {
        Canvas canvas = info.getCanvas();
        Paint paint = info.getPaint();

        int hot_x = BlockCoding.getObj().hot_x;
        int hot_y = BlockCoding.getObj().hot_y;

        paint.setColor(backgroundColor);
        int left = boundary.getLeft();
        int top = boundary.getTop();
        canvas.drawRect(boundary.getRect(), paint);

        // Lights the slot only while another block is dragged over it; the test uses the slot
        // position from the previous draw, since the slot is moved just below.
        blank.active = ((BlockCoding.getObj().hot_object != null) && (BlockCoding.getObj().hot_object != this) && blank.isMyArea(hot_x, hot_y));
        blank.setLeft(boundary.getLeft() + marginLeft);
        blank.setTop(boundary.getTop() + DEFAULT_HEIGHT);

        canvas.drawRect(blank.getRect(), blank.getPaint());

        if (icon == null) {
            // The header image is scaled to the full block width and one row high, and is built on
            // the first draw using the density-adjusted sizes.
            icon = Bitmap.createScaledBitmap(Bitmaps.getObj().getBitmap(String.format("blockcodes/blockcode-%d.png", blockType)), DEFAULT_WIDTH, DEFAULT_HEIGHT, true);
        }
        if (icon != null) {
            canvas.drawBitmap(icon, left, top, paint);
        }

        drawTitle(canvas, paint);

        // Children are hidden in the layer and drawn here instead, so they move and stack with the
        // container.
        for(int i=0; i < blocks.size(); i++) {
            blocks.get(i).draw(info);
        }

        // The mark goes on the child under the hot point; failing that, it goes on this container
        // itself if it has a parent, unless its empty slot is being hovered.
        if (hasDropDownMark) {
            for (BlockBase block : blocks) {
                if (block.getBoundary().isMyArea(hot_x, hot_y)) {
                    block.drawDropDownMark(info);
                    return;
                }
            }
            if (blocks.size() == 0) {
                if (blank.isMyArea(hot_x, hot_y)) return;
            }
            if (parent != null) {
                drawDropDownMark(info);
            }
        }
    }

    @Override
    protected String getText() {
        String text = "";
        for (BlockBase block : blocks) {
            String local_text = block.getText();
            if (local_text.length() > 0) text += local_text;
        }

        // The children's text, joined in list order, goes through StringTools.addTabs and is
        // appended after this block's own code.
        return StringTools.getCode(codes) + StringTools.addTabs(text);
    }

    @Override
    public void setWidth(int width) {
        boundary.setWidth(width);
        // The slot keeps one block height of indent, so it ends flush with the container's right
        // edge.
        blank.setWidth(width - DEFAULT_HEIGHT);
    }

    public boolean touchEvent(GameEngineInfo info, MotionEvent e) {
        for(BlockBase block : blocks) {
            if (block.touch(info, e)) return true;
        }
        // No child took the touch, so this container leaves its parent and handles the event as a
        // drag of itself.
        if (parent != null) {
            parent.removeBlock(this);
            touch(info, e);
        }
        return false;
    }

    public void removeBlock(BlockBase block) {
        block.parent = null;
        // The block is shown again as a separate layer control once it is out of a container.
        block.setVisible(true);
        blocks.remove(block);
        adjustHeight();
        arrangeList();
    }

    public boolean canDrop(int x, int y) {
        if (blocks.size() == 0) {
            return blank.isMyArea(x, y);
        }

        for (BlockBase block : blocks) {
            if (block.getBoundary().isMyArea(x, y)) return true;
        }

        return false;
    }

    public void addBlock(int x, int y, BlockBase block) {
        block.parent = this;
        block.setVisible(false);

        // With no children the block simply becomes the first one; otherwise it goes before the
        // child under (x, y) when y is in that child's upper half, or after it.
        if (blocks.size() == 0) {
            blocks.add(block);
            adjustHeight();
            arrangeList();
            return;
        }

        for(int i=0; i < blocks.size(); i++) {
            BlockBase local_block = blocks.get(i);
            if (local_block.getBoundary().isMyArea(x, y) == false) continue;

            if (local_block.isOnTopSide(y) == true) {
                blocks.add(i, block);
            } else {
                blocks.add(i+1, block);
            }
            break;
        }
        adjustHeight();
        arrangeList();
    }

    protected void arrangeList() {
        // Children start one row below the container's top, each placed directly under the
        // previous one with no gap.
        int top = DEFAULT_HEIGHT;

        for (int i=0; i < blocks.size(); i++) {
            BlockBase block = blocks.get(i);
            block.setLeft(boundary.getLeft() + marginLeft);
            block.setTop(boundary.getTop() + top);
            // Children are narrowed by the indent so they end at the container's right edge;
            // nested containers then lay out their own children.
            block.setWidth(boundary.getWidth() - marginLeft);
            top += block.getHeight();
            if (block instanceof BlockContainer) {
                ((BlockContainer)block).arrangeList();
            }
        }
    }

    protected void adjustHeight() {
        if (blocks.size() == 0) {
            boundary.setHeight(defaultHeight);
            if (parent != null) {
                parent.adjustHeight();
                parent.arrangeList();
            }
            return;
        }

        int children_height = 0;
        for (BlockBase block : blocks) {
            children_height += block.getBoundary().getHeight();
        }

        // The children replace the slot row; with three 60-pixel children and a default height of
        // 180, the height is 180 + 180 - 60 = 300.
        boundary.setHeight(defaultHeight + children_height - DEFAULT_HEIGHT);

        // A setup block does not pass a non-empty resize up to a parent.
        if (this instanceof BlockSetup) return;

        if (parent != null) {
            parent.adjustHeight();
            parent.arrangeList();
        }
    }
}
