/*
 * Reports "SHA-224", the standard Java name of this digest, as its algorithm.
 */
package impl;

import api.Strategy;

/** The SHA-224 digest. */
public class Sha224Strategy implements Strategy {
    @Override
    public String getAlgorithmName() {
        return "SHA-224";
    }
}
