package ch.ergon.feature.workout.newgui;

import ch.ergon.core.location.STTrackPoint;

import java.util.List;

/**
 * Source of the track points a chart shows.
 */
public interface Trackpointable {

    /**
     * This is read when a small chart page is tapped, so the full-screen charts get the points
     * current at that moment.
     */
    List<STTrackPoint> getTrackPoints();
}
