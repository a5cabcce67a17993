// Replacement for ryulib, which no registry serves: written from its callers in this project.
package ryulib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ryulib.listeners.OnMessageListener;

/**
 * Passes messages from any thread to the listener on the main thread.
 */
public class MessageControl {
    private OnMessageListener onMessageListener = null;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (onMessageListener != null) onMessageListener.onMessage(msg);
        }
    };

    public void send(int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public void setOnMessageListener(OnMessageListener listener) {
        onMessageListener = listener;
    }
}
