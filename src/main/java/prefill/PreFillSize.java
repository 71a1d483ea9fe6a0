/*
 * A value describing one bitmap size to pre-fill: width, height, config and relative weight.
 * Instances are made only through Key.build. The scheduler completes a missing config first.
 * Equality and hashing cover all four fields, so sizes can serve as map keys in the allocation
 * queue.
 */
package prefill;

import android.graphics.Bitmap;

import androidx.annotation.VisibleForTesting;

public final class PreFillSize {

    /**
     * RGB_565 is the fallback whenever the scheduler's decode format does not prefer ARGB_8888.
     */
    @VisibleForTesting
    static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.RGB_565;

    private int width;
    private int height;
    private Bitmap.Config config;
    private int weight;

    int getHeight() {
        return height;
    }

    int getWeight() {
        return weight;
    }

    int getWidth() {
        return width;
    }

    Bitmap.Config getConfig() {
        return config;
    }

    PreFillSize(int width, int height, Bitmap.Config config, int weight) {
        this.width = width;
        this.height = height;
        this.config = config;
        this.weight = weight;
    }

    /** Width, height, config (null: from the scheduler's decode format) and weight of one size to pre-fill. */
    public static class Key {
        private final int width;
        private final int height;
        private Bitmap.Config config;
        /**
         * Each size starts with weight 1, so sizes without an explicit weight share memory
         * equally.
         */
        private int weight = 1;

        public Key(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Setters return this so calls can be chained, for example new Key(100, 100).setWeight(4).
         */
        public Key setConfig(Bitmap.Config config) {
            this.config = config;
            return this;
        }

        public Key setWeight(int weight) {
            this.weight = weight;
            return this;
        }

        Bitmap.Config getConfig() {
            return config;
        }

        /**
         * The config is copied as it stands, so a key built before the scheduler fills in a config
         * yields a null config.
         */
        PreFillSize build() {
            return new PreFillSize(width, height, config, weight);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PreFillSize) {
            PreFillSize other = (PreFillSize) o;
            // Configs are enum constants, so comparing them with == is exact.
            return height == other.height && width == other.width && weight == other.weight && config == other.config;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = width * 31;
        result = 31 * (result + height);
        // The config must be non-null here, because its hashCode is called directly.
        result = 31 * (result + config.hashCode());
        result = result + weight;
        return result;
    }

    @Override
    public String toString() {
        return "PreFillSize{width=" + width + ", height=" + height + ", config=" + config + ", weight=" + weight + '}';
    }
}
