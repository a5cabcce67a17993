package jalritro.blockcoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import kr.elverex.asomeblocks.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import ryulib.game.GameEngine;

@Config(qualifiers = "w640dp-h360dp-xxhdpi")
public class BlockCodingTest extends AppTest {
    private static void frame(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888)));
    }

    private static void tap(View view, int x, int y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void blocksDragIntoTheSetupBlockRunStopAndClose() {
        command("Code=BlockCoding/Filename=blink.json");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        GameEngine engine = (GameEngine) overlay();
        frame(engine);

        // At density 3 the setup block's slot spans y 80 to 140; the execute block lies at y 220.
        touch(engine, MotionEvent.ACTION_DOWN, 100, 250);
        touch(engine, MotionEvent.ACTION_MOVE, 100, 130);
        touch(engine, MotionEvent.ACTION_UP, 100, 130);
        frame(engine);

        board().getWritten();
        tap(engine, 1850, 70);
        assertEquals("\u0003import gc; gc.collect()\r"
                + "_codes_ = ''\r"
                + "_codes_ = _codes_ + 'from machine import Pin\\n'\r"
                + "_codes_ = _codes_ + 'led = Pin(2, Pin.OUT)\\n'\r"
                + "_codes_ = _codes_ + '\\n'\r"
                + "_codes_ = _codes_ + 'led.value(1)\\n'\r"
                + "exec(_codes_)\r", board().getWritten());

        tap(engine, 1710, 70);
        assertEquals("\u0003import gc; gc.collect()\r", board().getWritten());

        activity.onBackPressed();
        idle();
        assertNull(overlay());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    private static BlockBase execute(String codes) {
        BlockBase block = new BlockExecute();
        block.setCodes(codes);
        return block;
    }

    @Test
    public void aDropGoesBeforeOrAfterAChildByTheHalfItLandsIn() {
        BlockWhile loop = new BlockWhile();
        loop.setCodes("while True:");
        BlockBase a = execute("a");
        loop.addBlock(0, 0, a);
        loop.addBlock(a.getLeft(), a.getTop() + 1, execute("b"));
        loop.addBlock(a.getLeft(), a.getTop() + a.getHeight() - 1, execute("c"));

        assertEquals("while True:\n\tb\n\ta\n\tc\n", loop.getText());
    }

    @Test
    public void ifElseBodiesTakeDropsByTheirSlotsAndPassWhenEmpty() {
        int h = BlockBase.DEFAULT_HEIGHT;
        GameEngine engine = new GameEngine(activity);
        BlockIfElse block = new BlockIfElse();
        block.setCodes("if x:");
        engine.addLayer().add(block);
        frame(engine);
        assertEquals("if x:\n\tpass\nelse:\n\tpass\n", block.getText());

        // Below an empty if body, the else body starts under the blank row and the "else" row.
        BlockBase e = execute("e");
        block.addBlock(h + 1, 3 * h + 1, e);
        assertEquals("if x:\n\tpass\nelse:\n\te\n", block.getText());
        assertEquals(3 * h, e.getTop());

        block.addBlock(h + 1, h + 1, execute("a"));
        assertEquals("if x:\n\ta\nelse:\n\te\n", block.getText());

        frame(engine);
        block.addBlock(h + 1, 3 * h + 1, new BlockWhile());
        assertEquals(8 * h, block.getHeight());
    }

    @Test
    public void nestedContainersGrowAndShrinkWithTheirChildren() {
        int h = BlockBase.DEFAULT_HEIGHT;
        BlockWhile loop = new BlockWhile();
        loop.setCodes("while True:");
        BlockIf inner = new BlockIf();
        inner.setCodes("if x:\n\n");
        loop.addBlock(0, 0, inner);
        BlockBase first = execute("a");
        inner.addBlock(0, 0, first);
        inner.addBlock(first.getLeft(), first.getTop() + first.getHeight() - 1, execute("b"));

        assertEquals(4 * h, inner.getHeight());
        assertEquals(6 * h, loop.getHeight());
        assertEquals("while True:\n\tif x:\n\t\ta\n\t\tb\n", loop.getText());

        // A nested container that loses its only, taller child shrinks, and the block below moves up.
        BlockWhile outer = new BlockWhile();
        BlockWhile middle = new BlockWhile();
        outer.addBlock(0, 0, middle);
        BlockWhile tall = new BlockWhile();
        middle.addBlock(0, 0, tall);
        BlockBase below = execute("c");
        outer.addBlock(middle.getLeft(), middle.getTop() + middle.getHeight() - 1, below);
        middle.removeBlock(tall);
        assertEquals(middle.getTop() + 3 * h, below.getTop());
    }
}
