/*
 * Reports "SHA-512", the standard Java name of this digest, as its algorithm.
 */
package impl;

import api.Strategy;

/** The SHA-512 digest. */
public class Sha512Strategy implements Strategy {
    @Override
    public String getAlgorithmName() {
        return "SHA-512";
    }
}
