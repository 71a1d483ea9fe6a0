package api;

import primitives.HashFunction;

/**
 * A digest that StrategyFactory makes for the key generator.
 */
public interface Strategy extends HashFunction {
}
