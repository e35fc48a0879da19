/*
 * Plain mutable holder for an integer completion value and eight boolean flags, one for each
 * listed measurement or questionnaire. Nothing here derives the completion number from the flags
 * or keeps the two consistent. Whatever code fills the object sets each one separately.
 */
package ch.ergon.feature.healthscore.entity;

public class STHealthScoreCompletion {
	/**
	 * Starts at 0 until setCompletion is called; no range is checked.
	 */
	private int completion;
	/**
	 * All flags start false, so a flag that was never set reads the same as one explicitly set to
	 * false.
	 */
	private boolean bloodFats;
	private boolean bloodPressure;
	private boolean bloodSugar;
	private boolean bodyDimensions;
	private boolean lifestyleQuestionnaire;
	private boolean qualityOfLifeQuestionnaire;
	private boolean medicalHistoryQuestionnaire;
	private boolean weightAndFatMass;
	
	public int getCompletion() {
		return completion;
	}
	public void setCompletion(int completion) {
		this.completion = completion;
	}
	public boolean isBloodFats() {
		return bloodFats;
	}
	public void setBloodFats(boolean bloodFats) {
		this.bloodFats = bloodFats;
	}
	public boolean isBloodPressure() {
		return bloodPressure;
	}
	public void setBloodPressure(boolean bloodPressure) {
		this.bloodPressure = bloodPressure;
	}
	public boolean isBloodSugar() {
		return bloodSugar;
	}
	public void setBloodSugar(boolean bloodSugar) {
		this.bloodSugar = bloodSugar;
	}
	public boolean isBodyDimensions() {
		return bodyDimensions;
	}
	public void setBodyDimensions(boolean bodyDimensions) {
		this.bodyDimensions = bodyDimensions;
	}
	public boolean isLifestyleQuestionnaire() {
		return lifestyleQuestionnaire;
	}
	public void setLifestyleQuestionnaire(boolean lifestyleQuestionnaire) {
		this.lifestyleQuestionnaire = lifestyleQuestionnaire;
	}
	public boolean isQualityOfLifeQuestionnaire() {
		return qualityOfLifeQuestionnaire;
	}
	public void setQualityOfLifeQuestionnaire(boolean qualityOfLifeQuestionnaire) {
		this.qualityOfLifeQuestionnaire = qualityOfLifeQuestionnaire;
	}
	public boolean isMedicalHistoryQuestionnaire() {
		return medicalHistoryQuestionnaire;
	}
	public void setMedicalHistoryQuestionnaire(boolean medicalHistoryQuestionnaire) {
		this.medicalHistoryQuestionnaire = medicalHistoryQuestionnaire;
	}
	public boolean isWeightAndFatMass() {
		return weightAndFatMass;
	}
	public void setWeightAndFatMass(boolean weightAndFatMass) {
		this.weightAndFatMass = weightAndFatMass;
	}

	
	
}
