package ch.ergon.feature.competition.entity;

import java.io.Serializable;

/**
 * One criterion of a challenge: a measure and its target value as sent by the server.
 */
public class ChallengeCriteriaDTO implements Serializable {

    private Measure measure;
    /**
     * The target is kept as text and shown as sent.
     */
    private String value;

    public Measure getMeasure() {
        return measure;
    }

    public void setMeasure(Measure measure) {
        this.measure = measure;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
