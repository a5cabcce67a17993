// Replacement for ryulib, which no registry serves: written from its callers in this project.
package ryulib.listeners;

public interface OnStringListener {
    void onString(Object sender, String text);
}
