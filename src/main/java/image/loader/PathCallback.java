/*
 * Declares a callback that receives a chosen path as a String.
 */
package image.loader;

public interface PathCallback {
    void onPathChosen(String path);
}
