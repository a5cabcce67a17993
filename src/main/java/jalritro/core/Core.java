/*
 * Creates a single shared Core instance, and its static initialize passes the Android context to
 * the screen, serial, bitmap and block-code helpers, in that order.
 */
package jalritro.core;

import android.content.Context;

import jalritro.blockcoding.BlockCodeFactory;

import ryulib.Screen;
import ryulib.graphic.Bitmaps;

public class Core {
    private static Core obj = new Core();
    public static Core getObj() { return obj; }

    public static void initialize( Context context ) {
        Screen.setContext(context);
        Serial.initialize(context);
        Bitmaps.initialize(context);
        BlockCodeFactory.initialize(context);
    }
}
