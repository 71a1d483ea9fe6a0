/*
 * Reports "SHA-256", the standard Java name of this digest, as its algorithm.
 */
package impl;

import api.Strategy;

/** The SHA-256 digest. */
public class Sha256Strategy implements Strategy {
    @Override
    public String getAlgorithmName() {
        return "SHA-256";
    }
}
