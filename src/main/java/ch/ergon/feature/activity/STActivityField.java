/*
 * Holds one field that an activity accepts: its name, whether it is required, and an optional
 * translation and limits, which stay null until set. STActivity.hasField matches a workout field
 * enum against the name exactly.
 */
package ch.ergon.feature.activity;

import ch.ergon.core.basics.STTranslation;

import java.io.Serializable;

public class STActivityField implements Serializable {

    private String name;
    private boolean required;
    private STTranslation translation;
    private STActivityFieldLimits limits;

    public STActivityField(final String name, final boolean required) {
        this.name = name;
        this.required = required;
    }

    public boolean isRequired() {
        return required;
    }

    public String getName() {
        return name;
    }

    public STTranslation getTranslation() {
        return translation;
    }

    public void setTranslation(final STTranslation translation) {
        this.translation = translation;
    }

    public STActivityFieldLimits getLimits() {
        return limits;
    }

    public void setLimits(final STActivityFieldLimits limits) {
        this.limits = limits;
    }
}
