// Replacement for ryulib, which no registry serves: written from its callers in this project.
package ryulib.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Asset images decoded once and kept by path.
 */
public class Bitmaps {
    private static Bitmaps obj;
    private Context context;
    private final HashMap<String, Bitmap> bitmaps = new HashMap<>();

    public static void initialize(Context context) {
        obj = new Bitmaps();
        obj.context = context.getApplicationContext();
    }

    public static Bitmaps getObj() { return obj; }

    /**
     * The asset at the path, relative to the asset root; null when it is missing.
     */
    public synchronized Bitmap getBitmap(String path) {
        Bitmap bitmap = bitmaps.get(path);
        if (bitmap != null) return bitmap;

        try (InputStream in = context.getAssets().open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e("Bitmaps", "getBitmap " + path + ": " + e.getMessage());
            return null;
        }
        if (bitmap != null) bitmaps.put(path, bitmap);
        return bitmap;
    }
}
