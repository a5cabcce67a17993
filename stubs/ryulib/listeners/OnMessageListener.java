// Replacement for ryulib, which no registry serves: written from its callers in this project.
package ryulib.listeners;

import android.os.Message;

public interface OnMessageListener {
    void onMessage(Message msg);
}
