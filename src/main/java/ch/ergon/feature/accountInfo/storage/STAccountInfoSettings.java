/*
 * Keeps the signed-in user's profile in a private SharedPreferences file named account_info,
 * behind one lazily created instance obtained through getInstance. Each setter puts one key
 * through a single editor made in the constructor and commits it at once, returning whether the
 * write succeeded. Each getter reads straight from the preferences and gives null, NONE or 0 when
 * the key was never written. parse takes a server JSON object as text and copies twenty-one of its
 * fields into the same store through those setters, so any caller of the getters sees them
 * afterwards. The full name and the age are not stored: they are worked out from the stored
 * strings on every call.
 */
package ch.ergon.feature.accountInfo.storage;

import android.content.Context;
import android.content.SharedPreferences;

import ch.ergon.STApplication;
import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.core.utils.STSafeValueUtils;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.accountInfo.entity.STAccountInfoGender;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the account information of the user.
 */
public final class STAccountInfoSettings {
    
    /**
     * Shape getAge expects for the stored dateOfBirth string, for example 2001-04-09; text that
     * cannot be parsed this way makes getAge return -1.
     */
    private static final String BIRTH_DATE_FORMAT = "yyyy-MM-dd";
    
    private static final String KEY_ACCOUNT_INFO_SETTINGS = "account_info";
    /**
     * Preference keys for values that only the setters below write. Of these, only city is also
     * read from the server JSON in parse, so first name, last name, gender, completion level and
     * image hash keep their old values when parse runs.
     */
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String KEY_LAST_NAME = "last_name";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_COMPLETION_LEVEL = "completion_level";
    private static final String KEY_IMAGE_HASH = "image_hash";
    private static final String KEY_CITY = "city";
    
    /**
     * The one shared instance, created on the first getInstance call. The constructor is private,
     * so every object of this class is this one.
     */
    private static STAccountInfoSettings instance = null;
    
    /**
     * Backing store every getter reads, bound to the private file account_info.
     */
    private final SharedPreferences settings;
    /**
     * One editor reused by every setter; each setter commits right after its put, so its change
     * does not wait for a later call.
     */
    private final SharedPreferences.Editor editor;
    
// <key, value>
// administrativeDivision
// biography
// country
// dateOfBirth
// email
// emailConfirmationCode
// locale
// location
// mobileCc
// mobileNumber
// mobileOperator
// pictureLarge
// pictureSmall
// postCode
// quentiqRole
// role
// sex
// timezoneName
// type
// userRef
    private static final String KEY_ADMINISTRATIVE_DIVISION = "administrativeDivision";
    /**
     * Each name in this block, like KEY_CITY above, is both the JSON field parse reads and the
     * preference key the matching setter writes, so renaming one changes the expected server field
     * and the stored key together.
     */
    private static final String KEY_BIOGRAPHY = "biography";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_DATE_OF_BIRTH = "dateOfBirth";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_EMAIL_CONFIRMATION_CODE = "emailConfirmationCode";
    private static final String KEY_LOCALE = "locale";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_MOBILE_CC = "mobileCc";
    private static final String KEY_MOBILE_NUMBER = "mobileNumber";
    private static final String KEY_MOBILE_OPERATOR = "mobileOperator";
    private static final String KEY_PICTURE_LARGE = "pictureLarge";
    private static final String KEY_PICTURE_SMALL = "pictureSmall";
    private static final String KEY_POST_CODE = "postCode";
    private static final String KEY_QUENTIQ_ROLE = "quentiqRole";
    private static final String KEY_ROLE = "role";
    private static final String KEY_SEX = "sex";
    private static final String KEY_TIMEZONE = "timezoneName";
    private static final String KEY_TYPE = "type";
    private static final String KEY_USER_REF = "userRef";
    
    /**
     * Writes into the shared instance, not a fresh object, and returns that instance. If the text
     * is not a valid JSON object, the JSONObject constructor throws before any setter runs, and
     * the instance comes back with its earlier values. A JSONException raised partway would leave
     * the earlier fields written and the later ones unchanged.
     */
    public STAccountInfoSettings parse(String responseDataParam){
        // If the instance already exists, the application context passed here is not used.
        STAccountInfoSettings accountInfo =getInstance(STApplication.getAppContext());
        
        try {
            JSONObject info = new JSONObject(responseDataParam);
            // Each setter commits on its own, so these are twenty-one separate synchronous disk
            // writes, not one atomic update.
            accountInfo.setAdministrativeDivision(STJSONUtils.getSafeString(info, KEY_ADMINISTRATIVE_DIVISION));
            accountInfo.setBiography(STJSONUtils.getSafeString(info, KEY_BIOGRAPHY));
            accountInfo.setCity(STJSONUtils.getSafeString(info, KEY_CITY));
            accountInfo.setCountry(STJSONUtils.getSafeString(info, KEY_COUNTRY));
            accountInfo.setDateOfBirth(STJSONUtils.getSafeString(info, KEY_DATE_OF_BIRTH));
            accountInfo.setEmail(STJSONUtils.getSafeString(info, KEY_EMAIL));
            accountInfo.setEmailConfirmationCode(STJSONUtils.getSafeString(info, KEY_EMAIL_CONFIRMATION_CODE));
            accountInfo.setLocale(STJSONUtils.getSafeString(info, KEY_LOCALE));
            accountInfo.setLocation(STJSONUtils.getSafeString(info, KEY_LOCATION));
            accountInfo.setMobileCc(STJSONUtils.getSafeString(info, KEY_MOBILE_CC));
            accountInfo.setMobileNumber(STJSONUtils.getSafeString(info, KEY_MOBILE_NUMBER));
            accountInfo.setMobileOperator(STJSONUtils.getSafeString(info, KEY_MOBILE_OPERATOR));
            accountInfo.setPictureLarge(STJSONUtils.getSafeString(info, KEY_PICTURE_LARGE));
            accountInfo.setPictureSmall(STJSONUtils.getSafeString(info, KEY_PICTURE_SMALL));
            accountInfo.setPostCode(STJSONUtils.getSafeString(info, KEY_POST_CODE));
            accountInfo.setQuentiqRole(STJSONUtils.getSafeString(info, KEY_QUENTIQ_ROLE));
            accountInfo.setRole(STJSONUtils.getSafeString(info, KEY_ROLE));
            accountInfo.setSex(STJSONUtils.getSafeString(info, KEY_SEX));
            accountInfo.setTimezoneName(STJSONUtils.getSafeString(info, KEY_TIMEZONE));
            accountInfo.setType(STJSONUtils.getSafeString(info, KEY_TYPE));
            accountInfo.setUserRef(STJSONUtils.getSafeString(info, KEY_USER_REF));
            
       } catch (JSONException e) {
           // The failure is only printed. The caller gets the instance back either way and cannot
           // tell a rejected response from one that stored every field.
           e.printStackTrace();
       }
        
        return accountInfo;
    }
    
    /**
     * Creates the instance on the first call; later calls ignore their context argument and return
     * the same object.
     */
    public static STAccountInfoSettings getInstance(Context context) {
        if (instance == null) {
            instance = new STAccountInfoSettings(context);
        }
        return instance;
    }
    
    private STAccountInfoSettings(Context context) {
        settings = context.getSharedPreferences("account_info", Context.MODE_PRIVATE);
        // Made once and shared by all setters, instead of one editor per write.
        editor = settings.edit();
    }
    
    public boolean setFirstName(String firstName) {
        // Passing null removes the key, because putString with a null value acts as remove, so
        // getFirstName returns null again afterwards.
        editor.putString(KEY_FIRST_NAME, firstName);
        // commit blocks the calling thread until the write finishes and returns true only if it
        // succeeded.
        return editor.commit();
    }
    
    public String getFirstName() {
        // null when no first name was ever stored or it was removed by storing null.
        String value = settings.getString(KEY_FIRST_NAME, null);
        return value;
    }
    
    public boolean setLastName(String lastName) {
        editor.putString(KEY_LAST_NAME, lastName);
        return editor.commit();
    }
    
    public String getLastName() {
        String value = settings.getString(KEY_LAST_NAME, null);
        return value;
    }
    
    /**
     * Adds the space only when the first-name part is non-empty. First Ana and last Bo give "Ana
     * Bo"; an empty first name with last Bo gives "Bo" with no leading space. First Ana with an
     * empty last-name part gives "Ana " with the space left on.
     */
    public String getFullName() {
        StringBuffer fullName = new StringBuffer();
        fullName.append(STSafeValueUtils.safe(getFirstName()));
        if (fullName.length() > 0) {
            fullName.append(' ');
        }
        fullName.append(STSafeValueUtils.safe(getLastName()));
        return fullName.toString();
    }

    public boolean setGender(STAccountInfoGender gender) {
        // Stores the enum constant's name, so renaming a constant leaves values stored under the
        // old name. A null gender throws NullPointerException here before anything is written.
        editor.putString(KEY_GENDER, gender.name());
        return editor.commit();
    }

    public STAccountInfoGender getGender() {
        String gender = settings.getString(KEY_GENDER, null);
        // A missing key maps to NONE without calling fromString; a stored name is turned back into
        // a constant by STAccountInfoGender.fromString.
        return gender == null ? STAccountInfoGender.NONE : STAccountInfoGender.fromString(gender);
    }

    public boolean setCompletionLevel(int completionLevel) {
        editor.putInt(KEY_COMPLETION_LEVEL, completionLevel);
        return editor.commit();
    }

    public int getCompletionLevel() {
        // 0 both when the level was never stored and when 0 was stored.
        return settings.getInt(KEY_COMPLETION_LEVEL, 0);
    }

    public boolean setImageHash(String imageHash) {
        editor.putString(KEY_IMAGE_HASH, imageHash);
        return editor.commit();
    }

    public String getImageHash() {
        return settings.getString(KEY_IMAGE_HASH, null);
    }
    
    public boolean setCity(String city) {
        editor.putString(KEY_CITY, city);
        return editor.commit();
    }

    public String getCity() {
        // Also filled by parse from the city field of the server response.
        return settings.getString(KEY_CITY, null);
    }
    
    public String getAdministrativeDivision() {
        return settings.getString(KEY_ADMINISTRATIVE_DIVISION, null);
    }
    
    /**
     * Returns a boxed Boolean, unlike the setters above; it wraps commit's primitive result, so it
     * is never null.
     */
    public Boolean setAdministrativeDivision(String administrativeDivision) {
        editor.putString(KEY_ADMINISTRATIVE_DIVISION, administrativeDivision);
        return editor.commit();
    }
    
    public String getBiography() {
        return settings.getString(KEY_BIOGRAPHY, null);
    }
    
    public Boolean setBiography(String biography) {
        editor.putString(KEY_BIOGRAPHY, biography);
        return editor.commit();
    }
    
    public String getCountry() {
        return settings.getString(KEY_COUNTRY, null);
    }
    
    public Boolean setCountry(String country) {
        editor.putString(KEY_COUNTRY, country);
        return editor.commit();
    }
    
    public String getDateOfBirth() {
        return settings.getString(KEY_DATE_OF_BIRTH, null);
    }
    
    /**
     * Stored as given with no format check; only getAge later requires yyyy-MM-dd.
     */
    public Boolean setDateOfBirth(String dateOfBirth) {
        editor.putString(KEY_DATE_OF_BIRTH, dateOfBirth);
        return editor.commit();
    }
    

    /**
     * Age in years or (-1) in case date could not be parsed.
     */
    public int getAge() {
        // A new SimpleDateFormat is built on each call, because instances of that class keep parse
        // state and are not thread-safe to share.
        try{
            // The current time is passed first and the birth date second to
            // STUtils.getDifferenceYears, which does the year arithmetic.
            Date now = new Date(System.currentTimeMillis());
            
            String dateOfBirthValue = getDateOfBirth();
            if (dateOfBirthValue == null) {
                return -1;
            }
            
            // SimpleDateFormat is lenient by default and uses the default locale and time zone. An
            // out-of-range value such as 2001-02-30 rolls over to 2001-03-02 instead of failing,
            // and parse ignores any text after a valid date, as in 2001-02-03x.
            SimpleDateFormat formatter = new SimpleDateFormat(BIRTH_DATE_FORMAT);
            Date dateOfBirth = formatter.parse(dateOfBirthValue);
            
            return STUtils.getDifferenceYears(now, dateOfBirth);
            
        }catch(ParseException ex){
            ex.printStackTrace();
            // Same -1 as for a missing date, so callers cannot tell an unparseable value from an
            // absent one.
            return -1;
        }
    }
    
    public String getEmail() {
        return settings.getString(KEY_EMAIL, null);
    }
    
    public Boolean setEmail(String email) {
        editor.putString(KEY_EMAIL, email);
        return editor.commit();
    }
    
    public String getEmailConfirmationCode() {
        return settings.getString(KEY_EMAIL_CONFIRMATION_CODE, null);
    }
    
    public Boolean setEmailConfirmationCode(String emailConfirmationCode) {
        editor.putString(KEY_EMAIL_CONFIRMATION_CODE, emailConfirmationCode);
        return editor.commit();
    }
    
    public String getLocale() {
        return settings.getString(KEY_LOCALE, null);
    }
    
    public Boolean setLocale(String locale) {
        editor.putString(KEY_LOCALE, locale);
        return editor.commit();
    }
    
    public String getLocation() {
        return settings.getString(KEY_LOCATION, null);
    }
    
    public Boolean setLocation(String location) {
        editor.putString(KEY_LOCATION, location);
        return editor.commit();
    }
    
    public String getMobileCc() {
        return settings.getString(KEY_MOBILE_CC, null);
    }
    
    public Boolean setMobileCc(String mobileCc) {
        editor.putString(KEY_MOBILE_CC, mobileCc);
        return editor.commit();
    }

    public String getMobileNumber() {
        return settings.getString(KEY_MOBILE_NUMBER, null);
    }
    
    public Boolean setMobileNumber(String mobileNumber) {
        editor.putString(KEY_MOBILE_NUMBER, mobileNumber);
        return editor.commit();
    }
    public String getMobileOperator() {
        return settings.getString(KEY_MOBILE_OPERATOR, null);
    }
    
    public Boolean setMobileOperator(String mobileOperator) {
        editor.putString(KEY_MOBILE_OPERATOR, mobileOperator);
        return editor.commit();
    }
    
    public String getPictureLarge() {
        return settings.getString(KEY_PICTURE_LARGE, null);
    }
    
    public Boolean setPictureLarge(String pictureLarge) {
        editor.putString(KEY_PICTURE_LARGE, pictureLarge);
        return editor.commit();
    }
    
    public String getPictureSmall() {
        return settings.getString(KEY_PICTURE_SMALL, null);
    }
    
    public Boolean setPictureSmall(String pictureSmall) {
        editor.putString(KEY_PICTURE_SMALL, pictureSmall);
        return editor.commit();
    }
    
    public String getPostCode() {
        return settings.getString(KEY_POST_CODE, null);
    }
    
    public Boolean setPostCode(String postCode) {
        editor.putString(KEY_POST_CODE, postCode);
        return editor.commit();
    }
    
    public String getQuentiqRole() {
        return settings.getString(KEY_QUENTIQ_ROLE, null);
    }
    
    public Boolean setQuentiqRole(String quentiqRole) {
        editor.putString(KEY_QUENTIQ_ROLE, quentiqRole);
        return editor.commit();
    }
    
    public String getRole() {
        return settings.getString(KEY_ROLE, null);
    }
    
    public Boolean setRole(String role) {
        editor.putString(KEY_ROLE, role);
        return editor.commit();
    }
    
    public String getSex() {
        return settings.getString(KEY_SEX, null);
    }
    
    public Boolean setSex(String sex) {
        editor.putString(KEY_SEX, sex);
        return editor.commit();
    }
    
    public String getTimezoneName() {
        return settings.getString(KEY_TIMEZONE, null);
    }
    
    /**
     * Written under the key timezoneName, the same name parse reads from the server JSON.
     */
    public Boolean setTimezoneName(String timezone) {
        editor.putString(KEY_TIMEZONE, timezone);
        return editor.commit();
    }
    
    public String getType() {
        return settings.getString(KEY_TYPE, null);
    }
    
    public Boolean setType(String type) {
        editor.putString(KEY_TYPE, type);
        return editor.commit();
    }
    
    public String getUserRef() {
        return settings.getString(KEY_USER_REF, null);
    }
    
    /**
     * Last of the twenty-one fields parse copies. A new server field needs a key above, a setter
     * here and a line in parse before it is stored.
     */
    public Boolean setUserRef(String userRef) {
        editor.putString(KEY_USER_REF, userRef);
        return editor.commit();
    }
    
}
