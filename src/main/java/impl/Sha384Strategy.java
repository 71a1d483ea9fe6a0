/*
 * Reports "SHA-384", the standard Java name of this digest, as its algorithm.
 */
package impl;

import api.Strategy;

/** The SHA-384 digest. */
public class Sha384Strategy implements Strategy {
    @Override
    public String getAlgorithmName() {
        return "SHA-384";
    }
}
