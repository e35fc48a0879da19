/*
 * A Serializable holder for five string fields with plain getters and setters. The public *_KEY
 * constants give the matching key strings, each equal to its field's name. Nothing is parsed or
 * validated here, so every field stays null until a setter runs.
 */
package ch.ergon.feature.accountInfo.entity;

import java.io.Serializable;

public class Relations implements Serializable {

	/**
	 * The keys are exposed for code that maps these fields by name; this class never reads them
	 * itself.
	 */
	public static final String HEALTHSCORE_KEY = "healthscore";
	public static final String FITNESS_KEY = "fitness";
	public static final String PROFILE_KEY = "profile";
	public static final String FRIENDS_KEY = "friends";
	public static final String RELATION_KEY = "relation";

	private String fitness;
	private String profile;
	private String healthscore;
	private String friends;

	private String relation;

	public String getFitness() {
		return fitness;
	}

	public void setFitness(final String fitness) {
		this.fitness = fitness;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(final String profile) {
		this.profile = profile;
	}

	public String getHealthscore() {
		return healthscore;
	}

	public void setHealthscore(final String healthscore) {
		this.healthscore = healthscore;
	}

	public String getFriends() {
		return friends;
	}

	public void setFriends(final String friends) {
		this.friends = friends;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

}
