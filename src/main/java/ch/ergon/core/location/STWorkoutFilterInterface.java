/*
 * Contract for a track point filter that also reports current speed.
 */
package ch.ergon.core.location;

public interface STWorkoutFilterInterface {
	public STTrackPoint filterPoint(STTrackPoint unfilteredPoint);
	public void reset();
	public float getCurrentSpeed();
}
