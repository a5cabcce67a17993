// Replacement for ryulib, which no registry serves: written from its callers in this project.
package ryulib;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AssetUtils {
    private static Context context;

    public static void setContext(Context value) {
        context = value.getApplicationContext();
    }

    /**
     * The text of the asset at a path relative to the asset root, or "" when it can't be read.
     */
    public static String loadString(String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) out.write(buffer, 0, count);
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("AssetUtils", "loadString " + path + ": " + e.getMessage());
            return "";
        }
    }
}
