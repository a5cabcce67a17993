// Replacement for ryulib, which no registry serves: written from its callers in this project.
package ryulib.graphic;

import android.graphics.Rect;

/**
 * A rectangle kept as left, top, width and height.
 */
public class Boundary {
    private int left, top, width, height;

    public Boundary(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public Boundary(Boundary boundary) {
        setBoundary(boundary);
    }

    public void setBoundary(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.width = right - left;
        this.height = bottom - top;
    }

    public void setBoundary(Boundary boundary) {
        left = boundary.left;
        top = boundary.top;
        width = boundary.width;
        height = boundary.height;
    }

    public int getLeft() { return left; }
    public int getTop() { return top; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void setLeft(int left) { this.left = left; }
    public void setTop(int top) { this.top = top; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }

    public Rect getRect() {
        return new Rect(left, top, left + width, top + height);
    }

    public boolean isMyArea(int x, int y) {
        return x >= left && x < left + width && y >= top && y < top + height;
    }
}
