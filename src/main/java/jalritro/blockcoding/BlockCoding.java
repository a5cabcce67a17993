/*
 * A singleton that runs the editor on a game engine and coordinates drag and drop. start rescales
 * block sizes for the screen and builds two layers: a back layer with the background and the run
 * and stop buttons, and a front layer with blocks loaded from JSON. While a block is dragged,
 * BlockBase writes the hot object and hot point here. checkDropDownMark and dropDown then search
 * the front-layer containers, children first, for the one under that point. start must run before
 * the other methods, which use layerFront.
 */
package jalritro.blockcoding;

import java.util.concurrent.atomic.AtomicReference;

import ryulib.Screen;
import ryulib.game.GameControlBase;
import ryulib.game.GameControlCallBack;
import ryulib.game.GameControlList;
import ryulib.game.GameEngine;

public class BlockCoding {
    private static BlockCoding obj = new BlockCoding();
    BlockContainer main;
    /**
     * The block currently being dragged, or null; containers and titles read it when drawing.
     */
    BlockBase hot_object = null;

    /**
     * The drop probe point set by the dragged block: its left edge at half height.
     */
    int hot_x = -1;
    int hot_y = -1;

    private GameControlList layerBack;
    private GameControlList layerFront;

    private AtomicReference<GameEngine> gameEngine = new AtomicReference<GameEngine>();

    private BackGround backGround = new BackGround();
    private ButtonRun buttonRun = new ButtonRun();
    private ButtonStop buttonStop = new ButtonStop();

    public static BlockCoding getObj() { return obj; }

    public void start(GameEngine engine, String json) {
        // Swaps in the new engine atomically and stops any previous one before setting up.
        GameEngine oldEngine = gameEngine.getAndSet(engine);
        if (oldEngine != null) {
            oldEngine.stop();
        }

        Screen.refresh();
        // The base sizes are for a density of 3; a density of 2 gives a margin of 13, a width of
        // 600, a height of 40 and a text size of 20.
        BlockBase.MARGIN_LEFT = (int)((20.F * Screen.getdensity()) / 3);
        BlockBase.MARGIN_TOP = (int)((20.F * Screen.getdensity()) / 3);
        BlockBase.DEFAULT_WIDTH = (int)((900.F * Screen.getdensity()) / 3);
        BlockBase.DEFAULT_HEIGHT = (int)((60.F * Screen.getdensity()) / 3);
        BlockBase.DEFAULT_TEXTSIZE = (int)((30.F * Screen.getdensity()) / 3);

        try {
            layerBack = engine.addLayer();
            layerFront = engine.addLayer();
        } catch (Exception e) {
            // If the layers cannot be created, nothing else is set up and main keeps its previous
            // value.
            return;
        }

        backGround.setWidth(Screen.width);
        backGround.setHeight(Screen.height);
        layerBack.add(backGround);

        buttonRun.init();
        // Run sits in the top-right corner two pixels down, and Stop sits four pixels to its left.
        buttonRun.getBoundary().setLeft(Screen.width - buttonRun.getBoundary().getWidth());
        buttonRun.getBoundary().setTop(2);
        layerBack.add(buttonRun);

        buttonStop.init();
        buttonStop.getBoundary().setLeft(buttonRun.getBoundary().getLeft() - buttonStop.getBoundary().getWidth() - 4);
        buttonStop.getBoundary().setTop(2);
        layerBack.add(buttonStop);

        main = BlockCodeFactory.getObj().loadFromJson(layerFront, json);
    }

    public void checkDropDownMark() {
        clearDropDownMark();

        layerFront.iterate(new GameControlCallBack() {
            @Override
            public boolean execute(GameControlBase gameControlBase) {
                if ((gameControlBase instanceof BlockContainer) == false) return false;

                BlockContainer container = (BlockContainer)gameControlBase;
                // Only containers whose area holds the hot point are searched for a nested target.
                if (container.getBoundary().isMyArea(hot_x, hot_y) == false) return false;

                check(container);
                return true;
            }
        });
    }

    /**
     * Depth-first, so the innermost container holding the hot point gets the mark; an If nested in
     * the setup block marks the If, not the setup block.
     */
    private boolean check(BlockContainer container) {
        for (BlockBase block : container.blocks) {
            if (block instanceof BlockContainer) {
                if (check((BlockContainer) block)) return true;
            }
        }
        if (container.getBoundary().isMyArea(hot_x, hot_y)) {
            container.hasDropDownMark = true;
            return true;
        }
        return false;
    }

    public void dropDown(BlockBase block) {
        clearDropDownMark();

        layerFront.iterate(new GameControlCallBack() {
            @Override
            public boolean execute(GameControlBase gameControlBase) {
                // Skips the dragged block itself, so it is not dropped into itself.
                if (gameControlBase == block) return false;
                if ((gameControlBase instanceof BlockContainer) == false) return false;

                BlockContainer container = (BlockContainer)gameControlBase;
                if (container.canDrop(hot_x, hot_y) == false) return false;

                drop(container, block);
                return true;
            }
        });
    }

    private void clearDropDownMark() {
        layerFront.iterate(new GameControlCallBack() {
            @Override
            public boolean execute(GameControlBase gameControlBase) {
                if ((gameControlBase instanceof BlockContainer) == false) return false;

                BlockContainer container = (BlockContainer)gameControlBase;
                // addBlock hides children rather than taking them out of the layer, so nested
                // containers are reached and cleared here too.
                container.hasDropDownMark = false;
                return false;
            }
        });
    }

    /**
     * Mirrors check but inserts: children are tried first, the dragged block is skipped, and the
     * first container whose slots hold the hot point receives the block there.
     */
    private boolean drop(BlockContainer container, BlockBase exclude) {
        for (BlockBase block : container.blocks) {
            if (block instanceof BlockContainer) {
                if (drop((BlockContainer) block, exclude)) return true;
            }
        }
        if (container == exclude) return false;
        if (container.canDrop(hot_x, hot_y)) {
            container.addBlock(hot_x, hot_y, exclude);
            return true;
        }

        return false;
    }
}
