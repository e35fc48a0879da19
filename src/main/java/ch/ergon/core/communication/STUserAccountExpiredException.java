/*
 * Checked exception with no state of its own, so callers tell it apart by its type alone.
 */
package ch.ergon.core.communication;

@SuppressWarnings("serial")
public class STUserAccountExpiredException extends Exception {
}
