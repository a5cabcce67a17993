/*
 * Builds an if/else container block that keeps two ordered child lists, one for the if body and
 * one for the else body, and stacks them under a header row and an "else" row. Dropping a block
 * calls canDrop and addBlock, which insert into the list whose area holds the point. Each insert
 * or remove runs adjustHeight then arrangeList, and adjustHeight also re-sizes and re-arranges the
 * parent chain. onDraw reads the shared BlockCoding drag state (hot_object, hot_x, hot_y) to
 * highlight drop targets, and getText turns both lists into indented code text.
 */
package jalritro.blockcoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;

import ryulib.game.GameEngineInfo;
import ryulib.graphic.Bitmaps;

public class BlockIfElse extends BlockContainer
{
	/**
	 * Target areas for an empty if body and an empty else body; onDraw moves them into place on
	 * each frame.
	 */
	BlockBlank blankIf = new BlockBlank(DEFAULT_HEIGHT, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	BlockBlank blankElse = new BlockBlank(DEFAULT_HEIGHT, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	/**
	 * Child order here is code order and the top-to-bottom layout order.
	 */
	protected ArrayList<BlockBase> ifBlocks = new ArrayList<BlockBase>();
	protected ArrayList<BlockBase> elseBlocks = new ArrayList<BlockBase>();

	public BlockIfElse()
	{
		// Five rows tall, the height adjustHeight gives when both bodies are empty: header, if
		// blank, else, else blank, bottom.
		boundary.setBoundary(0, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT * 5);
		backgroundColor = 0xff496EA0;
		textPaint.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(GameEngineInfo info)
	{
		Canvas canvas = info.getCanvas();
		Paint paint = info.getPaint();
		int hot_x = BlockCoding.getObj().hot_x;
		int hot_y = BlockCoding.getObj().hot_y;

		paint.setColor(backgroundColor);
		canvas.drawRect(boundary.getRect(), paint);

		// A blank lights up only while some other block is being dragged and the drag point is
		// inside it.
		blankIf.active =  BlockCoding.getObj().hot_object != null && BlockCoding.getObj().hot_object != this && blankIf.isMyArea(hot_x, hot_y);
		blankIf.setLeft(boundary.getLeft() + marginLeft);
		blankIf.setTop(boundary.getTop() + DEFAULT_HEIGHT);
		canvas.drawRect(blankIf.getRect(), blankIf.getPaint());

		blankElse.active =  BlockCoding.getObj().hot_object != null && BlockCoding.getObj().hot_object != this && blankElse.isMyArea(hot_x, hot_y);
		blankElse.setLeft(boundary.getLeft() + marginLeft);
		// Places the else blank one row below the "else" row.
		blankElse.setTop(getOffsetOfElse() + DEFAULT_HEIGHT);
		canvas.drawRect(blankElse.getRect(), blankElse.getPaint());

		////////// 아이콘 그리기
		if (icon == null)
			icon = Bitmap.createScaledBitmap(Bitmaps.getObj().getBitmap(String.format("blockcodes/blockcode-%d.png", blockType)), DEFAULT_HEIGHT, DEFAULT_HEIGHT, true);
		// The icon is loaded once, from an image chosen by blockType, and scaled to one row
		// square.
		if (icon != null)
			canvas.drawBitmap(icon, boundary.getLeft(), boundary.getTop(), paint);

		////////// 자신의 텍스트 그리기
		drawTitle(canvas, paint);

		///////// 자식들을 그린다.
		for(BlockBase block : ifBlocks)
			block.draw(info);

		for(BlockBase block : elseBlocks)
			block.draw(info);

		///////// 드랍다운 표시 그리기 - 자식 블록에도 표시해야 함
		if (hasDropDownMark)
		{
			// A child under the drag point takes the drop mark and ends the drawing, so at most
			// one mark is shown.
			for (BlockBase block : ifBlocks)
			{
				if (block.getBoundary().isMyArea(hot_x, hot_y))
				{
					block.drawDropDownMark(info);
					return;
				}
			}

			for (BlockBase block : elseBlocks)
			{
				if (block.getBoundary().isMyArea(hot_x, hot_y))
				{
					block.drawDropDownMark(info);
					return;
				}
			}

			// 여기부턴 자기 자신에게
			if (ifBlocks.size() == 0 && blankIf.isMyArea(hot_x, hot_y))
				return;
			// Over an empty body the lit blank already shows the target, so no mark is drawn.
			if (elseBlocks.size() == 0 && blankElse.isMyArea(hot_x, hot_y))
				return;

			// Otherwise the mark goes on this block itself, and only when it sits inside another
			// container.
			if (parent != null)
				drawDropDownMark(info);
		}
	}

	/**
	 * Returns the y of the "else" row: header row plus the if body, which counts one blank row
	 * when empty. With top 0, row height H and if children of heights 2H and H, the result is 4H.
	 */
	private int getOffsetOfElse() 
	{
		int offset = boundary.getTop() + DEFAULT_HEIGHT;
		if (ifBlocks.size() == 0)
			offset += DEFAULT_HEIGHT;
		else
			for (BlockBase block : ifBlocks)
				offset += block.getHeight();

		return offset;
	}

	@Override
	protected void drawTitle(Canvas canvas, Paint paint)
	{
		paint.set(textPaint);
		if (BlockCoding.getObj().hot_object == this)
			paint.setColor(Color.RED);
		// Text starts 1.2 rows from the left edge, clear of the square icon, and its baseline is
		// set from the row height plus textRect height to center it in the row.
		canvas.drawText(title, boundary.getLeft() + DEFAULT_HEIGHT * 12 / 10, boundary.getTop() + (DEFAULT_HEIGHT + textRect.height()) / 2, paint);
		canvas.drawText("else", boundary.getLeft() + DEFAULT_HEIGHT * 12 / 10, getOffsetOfElse() + (DEFAULT_HEIGHT + textRect.height()) / 2, paint);
	}

	@Override
	protected String getText()
	{
		// Each body becomes "pass" when its children give no text, so each indented body has at
		// least one line.
		String codeIf = "";
		String codeElse = "";
		for (BlockBase block : ifBlocks)
		{
			String code = block.getText();
			if (code.length() > 0)
				codeIf += code;
		}
		if (codeIf.length() == 0) codeIf = "pass";

		for (BlockBase block : elseBlocks)
		{
			String code = block.getText();
			if (code.length() > 0)
				codeElse += code;
		}
		if (codeElse.length() == 0) codeElse = "pass";

		// The header comes from codes with blank lines dropped; both bodies are indented with a
		// tab on each line.
		return StringTools.getCode(codes) + StringTools.addTabs(codeIf) + "else:\n" + StringTools.addTabs(codeElse);
	}

	@Override
	public boolean touchEvent(GameEngineInfo info, MotionEvent event)
	{
		for (BlockBase block : ifBlocks)
			if (block.touch(info, event))
				return true;

		for (BlockBase block : elseBlocks)
			if (block.touch(info, event))
				return true;

		if (parent != null)
		{
			parent.removeBlock(this);
			touch(info, event);
		}

		return false;
	}

	@Override
	public void removeBlock(BlockBase subblock)
	{
		// The block may be in either list, so it is removed from both; it becomes visible again
		// once detached.
		subblock.parent = null;
		subblock.setVisible(true);
		ifBlocks.remove(subblock);
		elseBlocks.remove(subblock);
		adjustHeight();
		arrangeList();
	}

	/**
	 * An empty body accepts drops only on its blank; a filled body accepts them on any child.
	 */
	private boolean canDropIf(int x, int y)
	{
		if (ifBlocks.size() == 0)
			return blankIf.isMyArea(x, y);
		else
		{
			for (BlockBase block : ifBlocks)
				if (block.getBoundary().isMyArea(x, y))
					return true;
		}
		return false;
	}

	private boolean canDropElse(int x, int y)
	{
		if (elseBlocks.size() == 0)
			return blankElse.isMyArea(x, y);
		else
		{
			for (BlockBase block : elseBlocks)
				if (block.getBoundary().isMyArea(x, y))
					return true;
		}
		return false;
	}

	@Override
	public boolean canDrop(int x, int y)
	{
		if (canDropIf(x, y))
			return true;
		if (canDropElse(x, y))
			return true;
		return false;
	}

	private void addBlockIf(int x, int y, BlockBase subblock)
	{
		// A nested child is hidden here and drawn by this container's onDraw.
		subblock.parent = this;
		subblock.setVisible(false);

		// 첫 번째에 들어갈 경우
		if (ifBlocks.size() == 0)
		{
			ifBlocks.add(subblock);
			adjustHeight();
			arrangeList();
			return;
		}

		for (int i = 0; i < ifBlocks.size(); i++)
		{
			BlockBase block = ifBlocks.get(i);
			if (block.getBoundary().isMyArea(x, y))
			{
				// The upper half of a child inserts before it, the lower half after it.
				if (block.isOnTopSide(y))
					ifBlocks.add(i, subblock);
				else
					ifBlocks.add(i + 1, subblock);
				break;
			}
		}

		adjustHeight();
		arrangeList();
	}

	private void addBlockElse(int x, int y, BlockBase subblock)
	{
		subblock.parent = this;
		subblock.setVisible(false);

		// 첫 번째에 들어갈 경우
		if (elseBlocks.size() == 0)
		{
			elseBlocks.add(subblock);
			adjustHeight();
			arrangeList();
			return;
		}

		for (int i = 0; i < elseBlocks.size(); i++)
		{
			BlockBase block = elseBlocks.get(i);
			if (block.getBoundary().isMyArea(x, y))
			{
				if (block.isOnTopSide(y))
					elseBlocks.add(i, subblock);
				else
					elseBlocks.add(i + 1, subblock);
				break;
			}
		}

		adjustHeight();
		arrangeList();
	}

	@Override
	public void addBlock(int x, int y, BlockBase subblock)
	{
		// Both checks use the same point, so the if body is tried first.
		if (canDropIf(x, y)) addBlockIf(x, y, subblock);
		if (canDropElse(x, y)) addBlockElse(x, y, subblock);
	}

	@Override
	protected void arrangeList()
	{
		// Layout starts one row down, under the header row; nested containers are re-laid out as
		// well.
		int y = DEFAULT_HEIGHT;
		for (int i = 0; i < ifBlocks.size(); i++)
		{
			BlockBase block = ifBlocks.get(i);
			block.setLeft(boundary.getLeft() + marginLeft);
			block.setTop(boundary.getTop() + y);
			block.setWidth(boundary.getWidth() - marginLeft);
			y += block.getHeight();
			if (block instanceof BlockContainer)
				((BlockContainer) block).arrangeList();
		}

		// Skips the blank row of an empty if body, then the "else" row.
		if (ifBlocks.size() == 0)
			y += DEFAULT_HEIGHT;
		y += DEFAULT_HEIGHT;

		for (int i = 0; i < elseBlocks.size(); i++)
		{
			BlockBase block = elseBlocks.get(i);
			block.setLeft(boundary.getLeft() + marginLeft);
			block.setTop(boundary.getTop() + y);
			block.setWidth(boundary.getWidth() - marginLeft);
			y += block.getHeight();
			if (block instanceof BlockContainer)
				((BlockContainer) block).arrangeList();
		}
	}

	@Override
	protected void adjustHeight()
	{
		// Example with if children of 2H and H and an empty else: H + 3H + H (else) + H (blank) +
		// H (bottom) = 7H.
		int height = DEFAULT_HEIGHT;
		
		if (ifBlocks.size() == 0)		                ///////// 만약 if문이 없으면
			height += DEFAULT_HEIGHT;
		else
			for (BlockBase block : ifBlocks)
				height += block.getHeight();            ///////// if문안의 자식들의 합만큼
		
		height += DEFAULT_HEIGHT;	                    ///////// else:

		if (elseBlocks.size() == 0)		                ///////// 만약 else문이 없으면
			height += DEFAULT_HEIGHT;
		else
			for (BlockBase block : elseBlocks)
				height += block.getHeight();            ///////// else문안의 자식들의 합만큼
		
		height += DEFAULT_HEIGHT;

		boundary.setHeight(height);
		// Growing or shrinking changes the parent's layout, so the change climbs up the tree.
		if (parent != null)
		{
			parent.adjustHeight();
			parent.arrangeList();
		}
	}
}
