// Replacement for ryulib, which no registry serves: written from its callers in this project.
package ryulib.listeners;

public interface OnNotifyListener {
    void onNotify(Object sender);
}
