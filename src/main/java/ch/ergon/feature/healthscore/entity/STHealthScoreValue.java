/*
 * Wraps a stored health score value and offers two ways to build one. The numeric constructor
 * builds a new value and writes it to storage straight away. The copy constructor takes every
 * field from an already loaded record and writes nothing.
 */
package ch.ergon.feature.healthscore.entity;

import ch.ergon.core.storage.DAO.DBHealthScoreValue;
import ch.ergon.feature.healthscore.storage.STHealthScoreValueDAOManager;

public class STHealthScoreValue extends DBHealthScoreValue {
	
	/**
	 * The three possible trend values: falling, flat and rising.
	 */
	public static final int NEGATIVE_TREND = -1;
	public static final int NO_TREND = 0;
	public static final int POSITIVE_TREND = 1;

	public STHealthScoreValue(String name, double displayValue, double maxDisplayValue, double value, double weight) {
		super(name);
		setDisplayValue(displayValue);
		setMaxDisplayValue(maxDisplayValue);
		setValue(value);
		setWeight(weight);
		
		// Runs only after all four setters, so the record handed to storage already holds the
		// given numbers.
		STHealthScoreValueDAOManager.getInstance().insertOrReplace(this);
	}

	public STHealthScoreValue(DBHealthScoreValue scoreValue) {
		super(scoreValue.getType(), scoreValue.getDisplayValue(), scoreValue.getMaxDisplayValue(), 
				scoreValue.getValue(), scoreValue.getWeight(), scoreValue.getTrend(), scoreValue.getMissing(), scoreValue.getEnabled(), 
				scoreValue.getActivated(), scoreValue.getHealthScoreId());
	}
	
	/**
	 * Stores later changes to a value that was built or loaded earlier.
	 */
	public void save() {
		STHealthScoreValueDAOManager.getInstance().update(this);
	}
}
