package ch.ergon.core.basics;

/**
 * Unit system of body data and activity field limits; the names are the server's keys.
 */
public enum STUnitSystem {
    /**
     * Renaming a constant changes the key exchanged with the server.
     */
    METRIC, AMERICAN
}
