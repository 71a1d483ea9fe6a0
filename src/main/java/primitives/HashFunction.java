/*
 * Names a digest algorithm by its standard Java name.
 */
package primitives;

/** A message digest, named as java.security.MessageDigest names it (e.g. "SHA-256"). */
public interface HashFunction {
    String getAlgorithmName();
}
