/*
 * Holds everything the onboarding steps collect for a new account and carries it between screens
 * as a Parcelable. Each step fills its fields through the setters, and the object then travels to
 * the next step inside an Intent or a saved-state Bundle. writeToParcel packs every field into one
 * Bundle under the KEY_ constants, and CREATOR reads the same keys back, so the two must change
 * together when a field is added or renamed. Enums travel as their name() strings, and the
 * birthdate and activation map travel as Serializable values.
 */
package ch.ergon.feature.onboarding.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import ch.ergon.core.basics.STUnitSystem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class STSignUpData implements Parcelable {

    public static final String KEY_FIRST_NAME = "firstName";
    public static final String KEY_LAST_NAME = "lastName";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_POST_CODE = "postCode";
    public static final String KEY_CITY = "city";
    public static final String KEY_TOU = "tou";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_GENDER = "sex";
    public static final String KEY_BIRTHDATE = "birthdate";
    public static final String KEY_WEIGHT = "weight";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_ACTIVATION = "activation";
    public static final String KEY_GENERAL = "general";
    public static final String KEY_GENERAL_US = "generalUS";
    public static final String KEY_WEIGHT_US = "weightUS";
    public static final String KEY_ADMINISTRATIVE_DIVISION = "administrativeDivision";
    public static final String KEY_MARKETING_ALLOWED = "marketingAllowed";
    public static final String KEY_UNITS = "units";
    /**
     * Formats birthdates as year-month-day for getBirthdateFormatted, so 1 January 1970 becomes
     * 1970-01-01; one instance is shared by all objects.
     */
    public static final SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd");
    private String firstName;
    private String lastName;
    private String country;
    private String email;
    private String postCode;
    private String city;
    private boolean tou;
    private String password;
    private STSignupGender sex;
    private Date birthdate;
    /**
     * Read and written through getWeightKg/setWeightKg and getHeightM/setHeightM; zero until set,
     * and zero again after unparcelling if never set.
     */
    private float weight;
    private float height;
    /**
     * Starts as an empty map, so writeToParcel stores it unless setActivation has been given null.
     */
    private HashMap<STActivation, Boolean> activation = new HashMap<STActivation, Boolean>();
    private STUnitSystem generalUS;
    private STUnitSystem weightUS;
    private String administrativeDivision;
    private boolean marketingAllowed;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isTou() {
        return tou;
    }

    public void setTermsOfUse(boolean tou) {
        this.tou = tou;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public STSignupGender getGender() {
        return sex;
    }

    public void setGender(STSignupGender gender) {
        this.sex = gender;
    }

    public Date getBirthdate() {
        return birthdate;
    }

    /**
     * Needs birthdate to be set first; the result follows FORMATTER, e.g. 1985-03-07.
     */
    public String getBirthdateFormatted() {
        return FORMATTER.format(birthdate);
    }

    public void setBirthdate(Date birthdate) {
        this.birthdate = birthdate;
    }

    public float getWeightKg() {
        return weight;
    }

    public void setWeightKg(float weightKg) {
        this.weight = weightKg;
    }

    public float getHeightM() {
        return height;
    }

    public void setHeightM(float heightM) {
        this.height = heightM;
    }

    public HashMap<STActivation, Boolean> getActivation() {
        return activation;
    }

    /**
     * Stores the given map reference rather than copying its entries; passing null means the
     * activation key is left out when parcelling.
     */
    public void setActivation(HashMap<STActivation, Boolean> activation) {
        this.activation = activation;
    }

    public STUnitSystem getGeneralUS() {
        return generalUS;
    }

    public void setGeneralUS(STUnitSystem generalUS) {
        this.generalUS = generalUS;
    }

    public STUnitSystem getWeightUS() {
        return weightUS;
    }

    public void setWeightUS(STUnitSystem weightUS) {
        this.weightUS = weightUS;
    }

    public String getAdministrativeDivision() {
        return administrativeDivision;
    }

    public void setAdministrativeDivision(String administrativeDivision) {
        this.administrativeDivision = administrativeDivision;
    }

    public boolean isMarketingAllowed() {
        return marketingAllowed;
    }

    public void setMarketingAllowed(boolean marketingAllowed) {
        this.marketingAllowed = marketingAllowed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All fields go into one Bundle so that reading can test whether a key is present;
        // createFromParcel must use the same keys.
        Bundle data = new Bundle();
        data.putString(KEY_FIRST_NAME, getFirstName());
        data.putString(KEY_LAST_NAME, getLastName());
        data.putString(KEY_EMAIL, getEmail());
        data.putString(KEY_COUNTRY, getCountry());
        data.putString(KEY_POST_CODE, getPostCode());
        data.putString(KEY_CITY, getCity());
        data.putBoolean(KEY_TOU, isTou());
        data.putString(KEY_PASSWORD, getPassword());
        // Gender, birthdate, activation and the two unit systems are written only when non-null,
        // and createFromParcel relies on a missing key to leave them null.
        if(getGender() != null) {
            data.putString(KEY_GENDER, getGender().name());
        }
        if(getBirthdate() != null) {
            data.putSerializable(KEY_BIRTHDATE, getBirthdate());
        }
        // Primitive fields are written unconditionally, so values never set come back as false or
        // 0.
        data.putFloat(KEY_WEIGHT, getWeightKg());
        data.putFloat(KEY_HEIGHT, getHeightM());
        if(getActivation() != null) {
            data.putSerializable(KEY_ACTIVATION, getActivation());
        }
        if(getGeneralUS() != null) {
            data.putString(KEY_GENERAL_US, getGeneralUS().name());
        }
        if(getWeightUS() != null) {
            data.putString(KEY_WEIGHT_US, getWeightUS().name());
        }
        data.putString(KEY_ADMINISTRATIVE_DIVISION, getAdministrativeDivision());
        data.putBoolean(KEY_MARKETING_ALLOWED, isMarketingAllowed());
        dest.writeBundle(data);
    }

    public static  Parcelable.Creator<STSignUpData> CREATOR = new Parcelable.Creator<STSignUpData>() {

        @Override
        public STSignUpData createFromParcel(Parcel source) {
            // Reads back the single Bundle written by writeToParcel.
            Bundle data = source.readBundle();
            STSignUpData result = new STSignUpData();
            result.setFirstName(data.getString(KEY_FIRST_NAME));
            result.setLastName(data.getString(KEY_LAST_NAME));
            result.setEmail(data.getString(KEY_EMAIL));
            result.setCountry(data.getString(KEY_COUNTRY));
            result.setPostCode(data.getString(KEY_POST_CODE));
            result.setCity(data.getString(KEY_CITY));
            result.setTermsOfUse(data.getBoolean(KEY_TOU));
            result.setPassword(data.getString(KEY_PASSWORD));
            String genderStr = data.getString(KEY_GENDER);
            // valueOf throws IllegalArgumentException for a name that is not an STSignupGender
            // constant, so the stored string must be m or f.
            if(!TextUtils.isEmpty(genderStr)) {
                result.setGender(STSignupGender.valueOf(genderStr));
            }
            if(data.containsKey(KEY_BIRTHDATE)) {
                result.setBirthdate((Date) data.getSerializable(KEY_BIRTHDATE));
            }
            result.setWeightKg(data.getFloat(KEY_WEIGHT));
            result.setHeightM(data.getFloat(KEY_HEIGHT));
            if(data.containsKey(KEY_ACTIVATION)) {
               // Unchecked cast; the value is expected to be the HashMap that writeToParcel
               // stored.
               result.setActivation((HashMap<STActivation, Boolean>) data.getSerializable(KEY_ACTIVATION));
            }
            // The key is written only for a non-null value, so its presence means it holds an
            // STUnitSystem name.
            if(data.containsKey(KEY_GENERAL_US)) {
                result.setGeneralUS(STUnitSystem.valueOf(data.getString(KEY_GENERAL_US)));
            }
            if(data.containsKey(KEY_WEIGHT_US)) {
                result.setWeightUS(STUnitSystem.valueOf(data.getString(KEY_WEIGHT_US)));
            }
            result.setAdministrativeDivision(data.getString(KEY_ADMINISTRATIVE_DIVISION));
            result.setMarketingAllowed(data.getBoolean(KEY_MARKETING_ALLOWED));
            return result;
        }

        @Override
        public STSignUpData[] newArray(int size) {
            // Part of the Parcelable contract for typed arrays; the entries start out null.
            return new STSignUpData[size];
        }
    };
}
