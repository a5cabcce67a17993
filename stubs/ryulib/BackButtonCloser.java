// Replacement for ryulib, which no registry serves: written from its callers in this project.
package ryulib;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * Finishes the activity on a second Back within two seconds of the first.
 */
public class BackButtonCloser {
    private static final long INTERVAL = 2000;

    private final Activity activity;
    private long pressedAt = -INTERVAL;

    public BackButtonCloser(Activity activity) {
        this.activity = activity;
    }

    public void pressed() {
        long now = SystemClock.uptimeMillis();
        if (now - pressedAt < INTERVAL) {
            activity.finish();
            return;
        }
        pressedAt = now;
        Toast.makeText(activity, "Press Back again to close.", Toast.LENGTH_SHORT).show();
    }
}
