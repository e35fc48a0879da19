/*
 * Holds the single in-memory health score for the process and answers lookups on its per-type
 * values. Callers set or clear the whole score. getScoreValue, hasScore and isScoreValueActivated
 * all read it through getHealthScore, so while no score is set each returns null or false. Only
 * getInstance is synchronized; reads and writes of the held score are not.
 */
package ch.ergon.feature.healthscore.entity;

public final class STHealthScoreManager {
	private static STHealthScoreManager singleton;

	private STHealthScore healthScore;

	private STHealthScoreManager() {
	}

	/**
	 * Creates the instance lazily on the first call; the synchronization keeps two threads from
	 * each creating one.
	 */
	public static synchronized STHealthScoreManager getInstance() {
		if (singleton == null) {
			singleton = new STHealthScoreManager();
		}
		return singleton;
	}

	public STHealthScore getHealthScore() {
		return healthScore;
	}

	public void setHealthScore(STHealthScore healthScore) {
		this.healthScore = healthScore;
	}

	public boolean hasMainScore() {
		return healthScore != null;
	}

	public boolean isScoreValueActivated(STHealthScoreType valueType) {
		STHealthScoreValue value = getScoreValue(valueType);
		return value != null && value.getActivated();
	}

	public STHealthScoreValue getScoreValue(STHealthScoreType valueType) {
		STHealthScoreValue value = null;
		STHealthScore mainScore = getHealthScore();

		if (mainScore != null) {
			STHealthScoreValue score = mainScore.getHealthScore(valueType);
			if (score != null) {
				value = score;
			}
		}
		return value;
	}

	public boolean hasScore(STHealthScoreType healthScoretype) {
		STHealthScoreValue scoreValue = getScoreValue(healthScoretype);
		return scoreValue != null;
	}

	public void clear() {
		setHealthScore(null);
	}
}
