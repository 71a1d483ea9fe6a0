package impl;

import api.Strategy;

/** The SHA-224 digest. */
public class FixedStrategy implements Strategy {
    @Override
    public String getAlgorithmName() {
        return "SHA-224";
    }
}
