/*
 * Declares an empty interface whose implementations are passed as options to ImageLoader's load
 * calls.
 */
package image.loader;

public interface ImageOptions {
}
