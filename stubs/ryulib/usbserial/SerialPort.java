// Stand-in for the USB serial port to the board, which this machine lacks: it keeps what the app
// writes, and its device side (receive, unplug, fail, getWritten) plays the board for runs and tests.
package ryulib.usbserial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SerialPort {
    public interface OnPreparedListener { void onPrepared(); }
    public interface OnConnectedListener { void onConnected(); }
    public interface OnDisconnectedListener { void onDisconnected(); }
    public interface OnErrorListener { void onError(int code, String msg); }
    public interface OnReceivedListener { void onReceived(String str); }

    private static SerialPort last;

    /**
     * The port made last; the app keeps its own private.
     */
    public static SerialPort getLast() { return last; }

    private OnPreparedListener onPrepared;
    private OnConnectedListener onConnected;
    private OnDisconnectedListener onDisconnected;
    private OnErrorListener onError;
    private OnReceivedListener onReceived;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StringBuilder written = new StringBuilder();
    private String received = "";
    private boolean ready = false;

    public SerialPort(Context context) {
        last = this;
    }

    public void setOnPreparedListener(OnPreparedListener listener) { onPrepared = listener; }
    public void setOnConnectedListener(OnConnectedListener listener) { onConnected = listener; }
    public void setOnDisconnectedListener(OnDisconnectedListener listener) { onDisconnected = listener; }
    public void setOnErrorListener(OnErrorListener listener) { onError = listener; }
    public void setOnReceivedListener(OnReceivedListener listener) { onReceived = listener; }

    /**
     * The first call finds the device ready; a call once it is ready opens it.
     */
    public void prepare() {
        if (!ready) {
            ready = true;
            onPrepared.onPrepared();
        } else {
            onConnected.onConnected();
        }
    }

    public synchronized void write(String text) {
        written.append(text);
    }

    /**
     * Drops received text not yet handed on.
     */
    public synchronized void clear() {
        received = "";
    }

    // Device side

    /**
     * The board sends text; it reaches the app on the main thread.
     */
    public synchronized void receive(String text) {
        received += text;
        handler.post(new Runnable() {
            @Override
            public void run() {
                String text;
                synchronized (SerialPort.this) {
                    text = received;
                    received = "";
                }
                if (text.length() > 0) onReceived.onReceived(text);
            }
        });
    }

    public void unplug() {
        ready = false;
        onDisconnected.onDisconnected();
    }

    public void fail(int code, String msg) {
        onError.onError(code, msg);
    }

    /**
     * What the board was sent since the last call.
     */
    public synchronized String getWritten() {
        String text = written.toString();
        written.setLength(0);
        return text;
    }
}
