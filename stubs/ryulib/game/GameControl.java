// Replacement for ryulib, which no registry serves: written from its callers in this project.
package ryulib.game;

import ryulib.graphic.Boundary;

public class GameControl extends GameControlBase {
    protected Boundary boundary = new Boundary(0, 0, 0, 0);

    public Boundary getBoundary() { return boundary; }
}
