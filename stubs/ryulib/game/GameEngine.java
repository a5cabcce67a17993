// Replacement for ryulib, which no registry serves: written from its callers in this project.
package ryulib.game;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A view that draws its layers of controls back to front and hands each touch to the visible
 * controls front to back until one takes it.
 */
public class GameEngine extends View {
    private final ArrayList<GameControlList> layers = new ArrayList<>();
    private final GameEngineInfo info = new GameEngineInfo();
    private boolean stopped = false;

    public GameEngine(Context context) {
        super(context);
    }

    /**
     * A new layer over the ones added before.
     */
    public synchronized GameControlList addLayer() {
        GameControlList layer = new GameControlList();
        layers.add(layer);
        return layer;
    }

    public void stop() {
        stopped = true;
    }

    private synchronized GameControlList[] getLayers() {
        return layers.toArray(new GameControlList[0]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stopped) return;
        info.canvas = canvas;
        for (GameControlList layer : getLayers()) {
            for (GameControlBase control : layer.toArray()) {
                if (!control.visible) continue;
                if (!control.started) {
                    control.started = true;
                    control.onStart(info);
                }
                control.onDraw(info);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (stopped) return false;
        GameControlList[] layers = getLayers();
        for (int i = layers.length - 1; i >= 0; i--) {
            GameControlBase[] controls = layers[i].toArray();
            for (int j = controls.length - 1; j >= 0; j--) {
                if (controls[j].visible && controls[j].onTouchEvent(info, event)) {
                    invalidate();
                    return true;
                }
            }
        }
        return false;
    }
}
