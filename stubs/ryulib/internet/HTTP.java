// Replacement for ryulib, which no registry serves: written from its callers in this project.
package ryulib.internet;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ryulib.listeners.OnStringListener;

public class HTTP {
    /**
     * A GET on a background thread; the body goes to the listener on the main thread.
     */
    public static void asyncGet(final String url, final OnStringListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        int count;
                        while ((count = in.read(buffer)) > 0) out.write(buffer, 0, count);
                    } finally {
                        connection.disconnect();
                    }
                    final String body = out.toString("UTF-8");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onString(HTTP.class, body);
                        }
                    });
                } catch (Exception e) {
                    Log.e("HTTP", "asyncGet " + url + ": " + e.getMessage());
                }
            }
        }).start();
    }
}
