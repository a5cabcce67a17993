// Replacement for ryulib, which no registry serves: written from its callers in this project.
package ryulib.game;

import android.view.MotionEvent;

/**
 * A control in one layer of a GameEngine; the engine draws it and hands it touches while it is
 * visible.
 */
public abstract class GameControlBase {
    GameControlList list = null;
    boolean visible = true;
    boolean started = false;

    protected void onStart(GameEngineInfo info) {}
    protected void onDraw(GameEngineInfo info) {}
    protected boolean onTouchEvent(GameEngineInfo info, MotionEvent event) { return false; }

    public void setVisible(boolean visible) { this.visible = visible; }

    /**
     * Drawn last and touched first within its layer; nothing happens before it is in one.
     */
    public void bringToFront() {
        if (list != null) list.move(this, true);
    }

    public void sendToBack() {
        if (list != null) list.move(this, false);
    }
}
