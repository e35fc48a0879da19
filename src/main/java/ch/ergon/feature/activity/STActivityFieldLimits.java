package ch.ergon.feature.activity;

import ch.ergon.core.basics.STUnitSystem;
import ch.ergon.core.utils.STSafeValueUtils;

import java.io.Serializable;

/**
 * Pairs a lower and an upper STActivityFieldLimit and checks a value against them for one unit
 * system.
 */
public class STActivityFieldLimits implements Serializable {

    private STActivityFieldLimit lower;
    private STActivityFieldLimit upper;

    public STActivityFieldLimit getLower() {
        return lower;
    }

    public void setLower(final STActivityFieldLimit lower) {
        this.lower = lower;
    }

    public STActivityFieldLimit getUpper() {
        return upper;
    }

    public void setUpper(final STActivityFieldLimit upper) {
        this.upper = upper;
    }

    public boolean isInRange(final STUnitSystem unitSystem, final int value) {
        // Both limits must be set before this is called. Integer.MIN_VALUE here and
        // Integer.MAX_VALUE below are passed to safeInt as fallbacks for a missing bound.
        final int lowerLimit = STSafeValueUtils.safeInt(lower.getLimit(unitSystem), Integer.MIN_VALUE);
        final int upperLimit = STSafeValueUtils.safeInt(upper.getLimit(unitSystem), Integer.MAX_VALUE);
        // Both ends are inclusive: with lower 10 and upper 20, the values 10 and 20 pass and 21
        // fails.
        return value >= lowerLimit && value <= upperLimit;
    }
}
