// Replacement for ryulib, which no registry serves: written from its callers in this project.
package ryulib.game;

public interface GameControlCallBack {
    /**
     * Returns true to end the iteration.
     */
    boolean execute(GameControlBase control);
}
