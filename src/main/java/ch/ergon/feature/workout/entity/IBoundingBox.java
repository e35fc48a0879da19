/*
 * Describes a latitude/longitude rectangle by its two corner coordinates, and builds one from any
 * points in a single pass that keeps running extremes.
 */
package ch.ergon.feature.workout.entity;

import ch.ergon.feature.news.entity.STCoord;

public interface IBoundingBox {
	STCoord getMin();
	STCoord getMax();

	/**
	 * The box around the given points: min and max take their extreme latitude and longitude.
	 */
	static IBoundingBox around(Iterable<STCoord> points) {
		// Extremes start at opposite ends of the double range so the first point sets all four;
		// -MAX_VALUE is used because Double.MIN_VALUE is positive. With no points, min stays above
		// max.
		double minLatitude = Double.MAX_VALUE;
		double minLongitude = Double.MAX_VALUE;
		double maxLatitude = -Double.MAX_VALUE;
		double maxLongitude = -Double.MAX_VALUE;
		for (STCoord point : points) {
			minLatitude = Math.min(point.getLatitude(), minLatitude);
			minLongitude = Math.min(point.getLongitude(), minLongitude);
			maxLatitude = Math.max(point.getLatitude(), maxLatitude);
			maxLongitude = Math.max(point.getLongitude(), maxLongitude);
		}
		final STCoord min = new STCoord(minLatitude, minLongitude);
		final STCoord max = new STCoord(maxLatitude, maxLongitude);
		return new IBoundingBox() {

			@Override
			public STCoord getMin() {
				return min;
			}

			@Override
			public STCoord getMax() {
				return max;
			}
		};
	}
}
