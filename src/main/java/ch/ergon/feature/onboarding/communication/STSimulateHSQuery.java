/*
 * Request object for the simulateHealthScore action: it stores weight in kilograms, height in
 * metres, a birthdate string and a gender. toJSON extends the base request's JSON with these under
 * the keys weight, height, birthdate and sex.
 */
package ch.ergon.feature.onboarding.communication;

import ch.ergon.feature.onboarding.entity.STSignupGender;

import org.json.JSONException;
import org.json.JSONObject;

public class STSimulateHSQuery extends STBaseSignUpRequest {

    private static final String KEY_WEIGHT = "weight";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_BIRTHDATE = "birthdate";
    private static final String KEY_GENDER = "sex";

    private float weightKg;
    private float heightM;
    private String birthdate;
    private STSignupGender gender;

    public STSimulateHSQuery(float weightKg, float heightM, String birthdate, STSignupGender gender) {
        super(STSignUpAction.simulateHealthScore);
        this.weightKg = weightKg;
        this.heightM = heightM;
        this.birthdate = birthdate;
        this.gender = gender;
    }

    public float getWeightKg() {
        return weightKg;
    }

    public float getHeightM() {
        return heightM;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public STSignupGender getGender() {
        return gender;
    }

    /**
     * Calls super first so the base fields are present, then adds four values. Gender is sent as
     * its enum constant name, so a null gender throws NullPointerException here. In org.json,
     * putting a null birthdate removes that key instead of writing it.
     */
    @Override
    public JSONObject toJSON() throws JSONException {
        final JSONObject json = super.toJSON();
        json.put(KEY_WEIGHT, getWeightKg());
        json.put(KEY_HEIGHT, getHeightM());
        json.put(KEY_BIRTHDATE, getBirthdate());
        json.put(KEY_GENDER, getGender().name());
        return json;
    }
}
