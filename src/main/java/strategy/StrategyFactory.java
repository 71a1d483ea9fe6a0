/*
 * Static factory for hashing strategies, one method per SHA variant. Each call builds a new
 * instance, so callers never share a Strategy object.
 */
package strategy;

import api.Strategy;

import impl.Sha1Strategy;
import impl.Sha224Strategy;
import impl.Sha256Strategy;
import impl.Sha384Strategy;
import impl.Sha512Strategy;

public final class StrategyFactory {
    /**
     * The default is a Sha1Strategy.
     */
    public static Strategy createDefaultStrategy() {
        return new Sha1Strategy();
    }

    /**
     * The remaining factories differ only in digest variant: 256, 512, 384 and 224 bits.
     */
    public static Strategy createSha256Strategy() {
        return new Sha256Strategy();
    }

    public static Strategy createSha512Strategy() {
        return new Sha512Strategy();
    }

    public static Strategy createSha384Strategy() {
        return new Sha384Strategy();
    }

    public static Strategy createSha224Strategy() {
        return new Sha224Strategy();
    }
}
