/*
 * Reports "SHA-1", the standard Java name of this digest, as its algorithm.
 */
package impl;

import api.Strategy;

/** The SHA-1 digest. */
public class Sha1Strategy implements Strategy {
    @Override
    public String getAlgorithmName() {
        return "SHA-1";
    }
}
