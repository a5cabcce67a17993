// Replacement for ryulib, which no registry serves: written from its callers in this project.
package ryulib.game;

import java.util.ArrayList;

/**
 * One layer of controls, from back to front.
 */
public class GameControlList {
    private final ArrayList<GameControlBase> controls = new ArrayList<>();

    public synchronized void add(GameControlBase control) {
        control.list = this;
        controls.add(control);
    }

    /**
     * Calls back each control in order, back to front, until one returns true.
     */
    public void iterate(GameControlCallBack callBack) {
        for (GameControlBase control : toArray()) {
            if (callBack.execute(control)) return;
        }
    }

    synchronized GameControlBase[] toArray() {
        return controls.toArray(new GameControlBase[0]);
    }

    synchronized void move(GameControlBase control, boolean toFront) {
        if (!controls.remove(control)) return;
        if (toFront) controls.add(control);
        else controls.add(0, control);
    }
}
