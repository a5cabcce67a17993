/*
 * A draggable code block. A touch down inside it makes it BlockCoding's hot object, records the
 * drag origin and detaches it from its container. Move events shift it by the finger's offset and
 * ask BlockCoding to refresh the drop mark at its left-middle point. On touch up the hot object is
 * cleared, and an unfixed block is dropped into whatever container lies under that point.
 * Subclasses supply the drawing and the code text.
 */
package jalritro.blockcoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import ryulib.game.GameControl;
import ryulib.game.GameEngineInfo;

public class BlockBase extends GameControl {
    /**
     * Layout sizes shared by all blocks; BlockCoding.start rescales them by screen density, so
     * blocks built before that keep these defaults.
     */
    public static int MARGIN_LEFT = 20;
    public static int MARGIN_TOP = 20;
    public static int DEFAULT_WIDTH = 800;
    public static int DEFAULT_HEIGHT = 60;
    public static int DEFAULT_TEXTSIZE = 30;

    DropDownMark dropDownMark = new DropDownMark();
    /**
     * The container holding this block, or null when it is loose on the canvas;
     * BlockContainer.addBlock sets it and removeBlock clears it.
     */
    protected BlockContainer parent = null;
    protected Bitmap icon = null;
    protected int backgroundColor = 0xFFE7F0ED;
    protected Paint textPaint = new Paint();
    protected Rect textRect = new Rect();
    /**
     * A fixed block ignores move events and is not dropped on release.
     */
    protected boolean fixed = false;
    protected String title = "Test Text";
    protected int blockType = 0;
    protected String codes;
    protected boolean isMoving = false;
    /**
     * Boundary position and touch point at the down event; each move adds the finger's
     * displacement to the saved position.
     */
    protected int action_down_left = 0;
    protected int action_down_top = 0;
    protected int action_down_x = 0;
    protected int action_down_y = 0;

    public BlockBase() {
        boundary.setBoundary(0, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT);

        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(DEFAULT_TEXTSIZE);
        // Measured once from the default title, so textRect does not follow later setTitle calls.
        textPaint.getTextBounds(title, 0, title.length(), textRect);
    }

    @Override
    protected boolean onTouchEvent(GameEngineInfo info, MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Cleared before the isMoving check so that every release ends the red highlight.
                BlockCoding.getObj().hot_object = null;

                if (isMoving == false) return false;
                isMoving = false;

                if (fixed == false) {
                    BlockCoding.getObj().dropDown(this);
                }

                // A release inside the block also counts as a click, after any drop has run.
                if (boundary.isMyArea(x, y)) {
                    onClick(info);
                }
                return true;

            // Handles every action other than down and up, such as move; only a block already
            // being dragged responds.
            default:
                if (fixed == true) return false;
                if (isMoving == false) return false;

                boundary.setLeft(action_down_left + x - action_down_x);
                boundary.setTop(action_down_top + y - action_down_y);

                BlockCoding.getObj().hot_x = boundary.getLeft();
                // The hot point is the left edge at half height; a top of 100 and a height of 60
                // give a hot_y of 130.
                BlockCoding.getObj().hot_y = boundary.getTop() + (boundary.getHeight() / 2);
                BlockCoding.getObj().checkDropDownMark();

                // Keeps the children laid out inside the container as it moves.
                if (this instanceof BlockContainer) {
                    ((BlockContainer)this).arrangeList();
                }

                return true;

            case MotionEvent.ACTION_DOWN:
                if (boundary.isMyArea(x, y) == false) return false;

                isMoving = true;

                BlockCoding.getObj().hot_object = this;
                BlockCoding.getObj().hot_x = boundary.getLeft();
                BlockCoding.getObj().hot_y = boundary.getTop() + (boundary.getHeight() / 2);
                bringToFront();

                // A container first offers the down event to its children, so a touched child is
                // dragged instead of the container.
                if (this instanceof BlockContainer) {
                    if (((BlockContainer)this).touchEvent(info, event)) {
                        return true;
                    }
                }

                // The block leaves its parent on the down event, so it floats free during the
                // drag.
                if (parent != null) parent.removeBlock(this);

                action_down_left = boundary.getLeft();
                action_down_top = boundary.getTop();
                action_down_x = x;
                action_down_y = y;
                return true;
        }
    }

    public void drawDropDownMark(GameEngineInfo info) {
        dropDownMark.draw(info, this);
    }

    public boolean isOnTopSide(int y) {
        // True for the upper half: a top of 100, a height of 60 and a y of 120 give 20 < 30.
        if ((y - boundary.getTop()) < (boundary.getHeight() / 2)) return true;

        return false;
    }

    public boolean touch(GameEngineInfo info, MotionEvent event) {
        return onTouchEvent(info, event);
    }

    public void draw(GameEngineInfo info) {
        onDraw(info);
    }

    protected void drawTitle(Canvas canvas, Paint paint) {
        paint.set(textPaint);
        if (BlockCoding.getObj().hot_object == this) {
            paint.setColor(Color.RED);
        }
        // The text starts 1.2 block heights from the left, past the square icon, and is centred
        // vertically in the first DEFAULT_HEIGHT row.
        int left = boundary.getLeft() + (DEFAULT_HEIGHT * 12 / 10);
        int top = boundary.getTop() + (DEFAULT_HEIGHT + textRect.height()) / 2;
        canvas.drawText(title, left, top, paint);
    }

    public String getTitle() { return title;}
    public void setTitle(String title) { this.title = title; }
    public int getBlockType() { return blockType; }
    public void setBlockType(int block_type) { this.blockType = block_type; }
    public String getCodes() { return codes; }
    public void setCodes(String code) { this.codes = code; }
    public void onClick(GameEngineInfo info) {}
    public int getLeft() { return boundary.getLeft(); }
    public int getTop() { return boundary.getTop(); }
    public int getWidth() { return boundary.getWidth(); }
    public int getHeight() { return boundary.getHeight(); }
    public void setLeft(int left) { boundary.setLeft(left); }
    public void setTop(int top) { boundary.setTop(top); }
    public void setWidth(int width) { boundary.setWidth(width); }
    public void setHeight(int height) { boundary.setHeight(height); }

    protected String getText() { return ""; }
}
