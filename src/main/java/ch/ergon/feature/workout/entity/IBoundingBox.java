package ch.ergon.feature.workout.entity;

import ch.ergon.feature.news.entity.STCoord;

public interface IBoundingBox {
	/**
	 * Lower corner of the box.
	 */
	STCoord getMin();
	STCoord getMax();
}
