// Replacement for ryulib, which no registry serves: written from its callers in this project.
package ryulib;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Hands each broadcast JSON message to the listeners' public rp_<Code>(JSONObject) methods.
 */
public class ObserverList {
    private final ArrayList<Object> listeners = new ArrayList<>();

    public synchronized void add(Object listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void remove(Object listener) {
        listeners.remove(listener);
    }

    public void broadcast(String json) {
        JSONObject message;
        String name;
        try {
            message = new JSONObject(json);
            name = "rp_" + message.getString("Code");
        } catch (Exception e) {
            Log.e("ObserverList", "broadcast: " + e.getMessage());
            return;
        }

        Object[] targets;
        synchronized (this) {
            targets = listeners.toArray();
        }
        // A handler may add or remove listeners, so the listeners taken above are served.
        for (Object listener : targets) {
            Method method;
            try {
                method = listener.getClass().getMethod(name, JSONObject.class);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                method.invoke(listener, message);
            } catch (Exception e) {
                Log.e("ObserverList", name, e);
            }
        }
    }
}
