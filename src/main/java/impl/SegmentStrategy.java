package impl;

import api.Strategy;

/** The SHA-384 digest. */
public class SegmentStrategy implements Strategy {
    @Override
    public String getAlgorithmName() {
        return "SHA-384";
    }
}
