/*
 * Builds blocks from a JSON array and adds them to a control list. The entries are shuffled first,
 * and each entry's Type picks a block class. Type 0 becomes the starting container, which is
 * returned; other blocks are stacked down the screen in columns. initialize must run before getObj
 * returns anything other than null.
 */
package jalritro.blockcoding;

import android.content.Context;
import android.util.Log;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import ryulib.Screen;
import ryulib.game.GameControlList;
import ryulib.graphic.Boundary;

public class BlockCodeFactory {
    private static BlockCodeFactory obj;
    private Context context;

    public static void initialize(Context context) {
        obj = new BlockCodeFactory();
        obj.context = context;
    }

    public static BlockCodeFactory getObj() {
        return obj;
    }

    public BlockContainer loadFromJson(GameControlList list, String json_string) {
        BlockContainer main = null;
        BlockBase blockcode;

        int left = BlockBase.MARGIN_LEFT;
        // The first loose block starts below the room kept for the start block: one margin, two
        // block heights and four more margins.
        int top = BlockBase.MARGIN_TOP + BlockBase.DEFAULT_HEIGHT * 2 + BlockBase.MARGIN_TOP * 4;

        try {
            JSONArray items = shuffleJsonArray(new JSONArray(json_string));
            for (int i = 0; i < items.length(); i++) {
                JSONObject row = items.getJSONObject(i);
                // A fallback for a Type outside 0 to 4, so an unknown type is still added, as a
                // setup block.
                blockcode = new BlockSetup();

                int block_type = row.getInt("Type");

                switch (block_type) {
                    case 0:
                        blockcode = new BlockSetup();
                        // Type 0 is cast to BlockContainer; if several entries have Type 0, the
                        // last one becomes main.
                        main = (BlockContainer) blockcode;
                        main.sendToBack();
                        break;
                    case 1: blockcode = new BlockExecute(); break;
                    case 2: blockcode = new BlockIf(); break;
                    case 3: blockcode = new BlockIfElse(); break;
                    case 4: blockcode = new BlockWhile(); break;
                }

                if (block_type != 0) {
                    boolean is_new_line = false;

                    // Wraps when the block would come within one block height of the screen
                    // bottom, starting a new column one block width plus a margin to the right,
                    // back at the top margin.
                    if (top + blockcode.getHeight() > Screen.height - BlockBase.DEFAULT_HEIGHT) {
                        is_new_line = true;
                    }

                    if (is_new_line) {
                        left = left + BlockBase.DEFAULT_WIDTH + BlockBase.MARGIN_LEFT;
                        top = BlockBase.MARGIN_TOP;
                    }

                    Boundary boundary = blockcode.getBoundary();
                    boundary.setLeft(left);
                    // Adds to the block's own top, which its constructor sets to 0.
                    boundary.setTop(top + boundary.getTop());
                    // Advances by the block's height plus a margin; a top of 200, a height of 60
                    // and a margin of 20 give 280.
                    top = top + boundary.getHeight() + BlockBase.MARGIN_TOP;
                }

                blockcode.setTitle(row.getString("Title"));
                blockcode.setBlockType(block_type);
                blockcode.setCodes(row.getString("Codes"));
                list.add(blockcode);
            }
        } catch (Exception e) {
            // On any parse or key error, the blocks added so far stay in the list, and the start
            // block found so far, possibly null, is returned.
            Log.e("loadFromAssets", e.getMessage());
            return main;
        }

        // Start Point Block 항상 맨 뒤로...
        main.sendToBack();

        return main;
    }

    /**
     * Fisher-Yates shuffle in place: each position, from last to first, swaps with a random index
     * at or below it, and the same array is returned.
     */
    private JSONArray shuffleJsonArray(JSONArray array) {
        Random rd = new Random();
        int index;
        Object temp;
        for (int i = array.length() - 1; i >= 0; i--) {
            index = rd.nextInt(i + 1);
            try {
                temp = array.get(index);
                array.put(index, array.get(i));
                array.put(i, temp);
            } catch (Exception e) {
                Log.e("shuffleJsonArray", e.getMessage());
            }
        }
        return array;
    }
}
