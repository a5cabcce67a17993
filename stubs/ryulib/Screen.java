// Replacement for ryulib, which no registry serves: written from its callers in this project.
package ryulib;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The display's size in pixels and its density, read by refresh.
 */
public class Screen {
    private static Context context;
    private static float density = 1;

    public static int width = 0;
    public static int height = 0;

    public static void setContext(Context value) {
        context = value;
        refresh();
    }

    public static void refresh() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        density = metrics.density;
    }

    public static float getdensity() {
        return density;
    }

    public static int getPixel(int dp) {
        return (int) (dp * density + 0.5f);
    }
}
