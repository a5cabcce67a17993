// Replacement for ryulib, which no registry serves: written from its callers in this project.
package ryulib;

import android.os.SystemClock;

public class StopWatch {
    private long startedAt = SystemClock.uptimeMillis();

    public void start() {
        startedAt = SystemClock.uptimeMillis();
    }

    /**
     * Milliseconds since the last start.
     */
    public long estimate() {
        return SystemClock.uptimeMillis() - startedAt;
    }
}
