/*
 * Stores one bound per unit system. Adding a unit system again replaces its bound, and getLimit
 * returns null for a unit system that was never added.
 */
package ch.ergon.feature.activity;

import ch.ergon.core.basics.STUnitSystem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class STActivityFieldLimit implements Serializable {

    private Map<STUnitSystem, Integer> limits;

    public STActivityFieldLimit() {
        limits = new HashMap<STUnitSystem, Integer>();
    }

    public void add(final STUnitSystem unitSystem, final int limit) {
        limits.put(unitSystem, limit);
    }

    public Integer getLimit(final STUnitSystem unitSystem) {
        return limits.get(unitSystem);
    }
}
