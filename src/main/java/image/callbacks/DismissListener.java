/*
 * Declares a callback with no arguments or result, invoked as onDismiss.
 */
package image.callbacks;

public interface DismissListener {
    void onDismiss();
}
