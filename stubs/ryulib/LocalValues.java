// Replacement for ryulib, which no registry serves: written from its callers in this project.
package ryulib;

import android.content.Context;

/**
 * Values kept in the app's SharedPreferences, one preferences file per section.
 */
public class LocalValues {
    private static Context context;

    public static void setContext(Context value) {
        context = value.getApplicationContext();
    }

    public static void setString(String section, String key, String value) {
        context.getSharedPreferences(section, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
