package strategy;

import api.Strategy;

import impl.CountStrategy;
import impl.FixedStrategy;
import impl.LoginStore;
import impl.SegmentStrategy;
import impl.SizeStrategy;

/**
 * Each call returns a new instance, so strategies are never shared.
 */
public final class StrategyFactory {
    /**
     * The default is a LoginStore.
     */
    public static Strategy createDefaultStrategy() {
        return new LoginStore();
    }

    public static Strategy createSizeStrategy() {
        return new SizeStrategy();
    }

    public static Strategy createCountStrategy() {
        return new CountStrategy();
    }

    public static Strategy createSegmentStrategy() {
        return new SegmentStrategy();
    }

    public static Strategy createFixedStrategy() {
        return new FixedStrategy();
    }
}
