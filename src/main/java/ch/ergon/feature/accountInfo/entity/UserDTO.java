/*
 * Holds one user's account profile as a serializable bean and builds it from a JSON string in
 * parseUserDTO. Parsing reads the top-level object once and copies each plain field through the
 * STJSONUtils getters. It converts three string fields to enums and fills three nested holders
 * (activity, links, relation) from sub-objects. Every field has a plain getter and setter with no
 * checks, so callers can overwrite any value after parsing, and nothing keeps fields consistent
 * with each other.
 */
package ch.ergon.feature.accountInfo.entity;

import static ch.ergon.core.utils.STJSONUtils.getSafeBoolean;
import static ch.ergon.core.utils.STJSONUtils.getSafeDouble;
import static ch.ergon.core.utils.STJSONUtils.getSafeInt;
import static ch.ergon.core.utils.STJSONUtils.getSafeJSONObject;
import static ch.ergon.core.utils.STJSONUtils.getSafeString;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java serialization of an instance also writes the nested activity, links and relation objects
 * when they are non-null, so their classes must be serializable too; UserLinksDTO is.
 */
public class UserDTO implements Serializable {

	private String userRef;
	private String role;
	private String type;
	private String locale;
	private String firstName;
	private String lastName;
	/**
	 * Null when the JSON value is missing, blank or names no Gender constant; see the conversion
	 * in parseUserDTO.
	 */
	private Gender sex;
	/**
	 * Null under the same conditions as sex, using FriendshipState constant names instead.
	 */
	private FriendshipState friendshipState;
	private String postCode;
	private String location;
	private String city;
	private boolean mobileConfirmed;
	private String mobileCc;
	private String mobileNumber;
	private String mobileOperator;
	private String administrativeDivision;
	private String country;
	private boolean emailConfirmed;
	private boolean marketingAllowed;
	private boolean profanityFilter;
	private String pictureLarge;
	private String pictureSmall;
	/**
	 * Stored as primitives, so these never hold null; parseUserDTO passes 0 as the fallback
	 * argument, which is also the value of a never-set field.
	 */
	private double signupWeight;
	private double signupHeight;
	private String dateOfBirth;
	private UserLinksDTO links;
	private String biography;
	private String quentiqRole;
	private Gender mascotGender;
	private String timezoneName;
	private String email;
	private String emailConfirmationCode;
	/**
	 * parseUserDTO assigns a newly built holder to activity, links and relation on every call, so
	 * they are non-null after parsing; a bean made with new UserDTO() leaves them null until set.
	 */
	private ActivityMapDTO activity;
	private Relations relation;
	
	// key values for parsing user data from json
	private static final String KEY_USER_REF = "userRef";
	private static final String KEY_ROLE = "role";
	private static final String KEY_TYPE = "type";
	private static final String KEY_LOCALE = "locale";
	private static final String KEY_USER_FIRST_NAME = "firstName";
	private static final String KEY_USER_LAST_NAME = "lastName";
	private static final String KEY_USER_SEX = "sex";
	private static final String KEY_USER_PROFANITY_FILTER = "profanityFilter";
	private static final String KEY_POST_CODE = "postCode";
	private static final String KEY_LOCATION = "location";
	private static final String KEY_CITY = "city";
	private static final String KEY_USER_MASCOT_GENDER = "mascotGender";
	private static final String KEY_USER_MOBILE_CONFIRMED = "mobileConfirmed";
	private static final String KEY_MOBILE_CC = "mobileCc";
	private static final String KEY_MOBILE_OPERATOR = "mobileOperator";
	private static final String KEY_MOBILE_NUMBER = "mobileNumber";
	private static final String KEY_ADMINISTRATIVE_DIVISION = "administrativeDivision";
	private static final String KEY_COUNTRY = "country";
	private static final String KEY_USER_EMAIL_CONFIRMED = "emailConfirmed";
	private static final String KEY_USER_MARKETING_ALLOWED = "marketingAllowed";
	private static final String KEY_PICTURE_LARGE = "pictureLarge";
	private static final String KEY_PICTURE_SMALL = "pictureSmall";
	private static final String KEY_USER_ACTIVITY_MAP = "activity";
	private static final String KEY_TIMEZONE = "timezoneName";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_EMAIL_CONFIRMATION_CODE = "emailConfirmationCode";

	private static final String KEY_USER_SIGNUP_HEIGHT = "signupHeight";
	private static final String KEY_USER_SIGNUP_WEIGHT = "signupWeight";
	private static final String KEY_DATE_OF_BIRTH = "dateOfBirth";
	private static final String KEY_LINKS = "links";
	/**
	 * These three keys are looked up in the links sub-object, not in the top-level user object.
	 */
	private static final String KEY_FB = "FB";
	private static final String KEY_BLOG = "BLOG";
	private static final String KEY_TWITTER = "TWITTER";
	private static final String KEY_BIOGRAPHY = "biography";
	private static final String KEY_QUENTIQ_ROLE = "quentiqRole";
	
	private static final String KEY_FRIENDSHIP_STATE = "friendshipState";
	
	/**
	 * Used twice: as the top-level key of the relation sub-object and again as a key inside that
	 * sub-object.
	 */
	private static final String RELATION_KEY = "relation";
	
	/**
	 * The JSONObject constructor throws JSONException when userString is not JSON object text, for
	 * example an empty string, and that propagates to the caller. The enum conversions catch their
	 * own errors. Each call creates a new UserDTO and new nested holders, so two results share no
	 * objects.
	 */
	public static UserDTO parseUserDTO(String userString) throws JSONException {
		UserDTO user = new UserDTO();
		JSONObject jsonUser = new JSONObject(userString);
		// User Activity
		ActivityMapDTO activityMapDTO = new ActivityMapDTO();
		// The activity holder is created and attached whatever this lookup returns; each counter
		// is read with 0 as the fallback argument.
		JSONObject activityJson = getSafeJSONObject(jsonUser, KEY_USER_ACTIVITY_MAP);
		activityMapDTO.setActivityPoints(getSafeInt(activityJson, "activityPoints", 0));
		activityMapDTO.setActivityPointsOfCurrentLevel(getSafeInt(activityJson, "activityPointsOfCurrentLevel", 0));
		activityMapDTO.setActivityPointsToNextLevel(getSafeInt(activityJson, "activityPointsToNextLevel", 0));
		activityMapDTO.setLevel(getSafeInt(activityJson, "level", 0));
		activityMapDTO.setActivityPointsUnsignaled(getSafeInt(activityJson, "activityPointsUnsignaled", 0));
		user.setActivity(activityMapDTO);		
		// other Attributes
		user.setAdministrativeDivision(getSafeString(jsonUser, KEY_ADMINISTRATIVE_DIVISION));
		user.setBiography(getSafeString(jsonUser, KEY_BIOGRAPHY));
		user.setCity(getSafeString(jsonUser, KEY_CITY));
		user.setCountry(getSafeString(jsonUser, KEY_COUNTRY));
		user.setDateOfBirth(getSafeString(jsonUser, KEY_DATE_OF_BIRTH));
		user.setEmail(getSafeString(jsonUser, KEY_EMAIL));
		user.setEmailConfirmationCode(getSafeString(jsonUser, KEY_EMAIL_CONFIRMATION_CODE));
		user.setFirstName(getSafeString(jsonUser, KEY_USER_FIRST_NAME));
		user.setLastName(getSafeString(jsonUser, KEY_USER_LAST_NAME));
		user.setLocale(getSafeString(jsonUser, KEY_LOCALE));
		user.setLocation(getSafeString(jsonUser, KEY_LOCATION));
		user.setMobileCc(getSafeString(jsonUser, KEY_MOBILE_CC));
		user.setMobileNumber(getSafeString(jsonUser, KEY_MOBILE_NUMBER));
		user.setMobileOperator(getSafeString(jsonUser, KEY_MOBILE_OPERATOR));
		user.setPictureLarge(getSafeString(jsonUser, KEY_PICTURE_LARGE));
		user.setPictureSmall(getSafeString(jsonUser, KEY_PICTURE_SMALL));
		user.setPostCode(getSafeString(jsonUser, KEY_POST_CODE));
		user.setQuentiqRole(getSafeString(jsonUser, KEY_QUENTIQ_ROLE));
		user.setRole(getSafeString(jsonUser, KEY_ROLE));
		user.setTimezoneName(getSafeString(jsonUser, KEY_TIMEZONE));
		// Gender.valueOf throws IllegalArgumentException, not JSONException, when the string
		// matches no constant; that is caught, so an unknown value leaves the field null instead
		// of aborting the parse. The empty check only keeps a missing or blank value from
		// reaching valueOf; the field then stays null.
		if(!TextUtils.isEmpty(getSafeString(jsonUser, KEY_USER_SEX))) {
			try {
				user.setSex(Gender.valueOf((getSafeString(jsonUser, KEY_USER_SEX))));
			} catch (IllegalArgumentException e) {
				// unknown value: the field stays null
			}
		}
		// Same rule as sex: blank or an unmatched name leaves mascotGender null.
		if(!TextUtils.isEmpty(getSafeString(jsonUser, KEY_USER_MASCOT_GENDER))) {
			try {
				user.setMascotGender(Gender.valueOf((getSafeString(jsonUser, KEY_USER_MASCOT_GENDER))));
			} catch (IllegalArgumentException e) {
				// unknown value: the field stays null
			}
		}
		// Same rule for FriendshipState: blank leaves the field null, and valueOf needs an exact,
		// case-sensitive constant name; anything else also leaves the field null.
		if(!TextUtils.isEmpty(getSafeString(jsonUser, KEY_FRIENDSHIP_STATE))) {
			try {
				user.setFriendshipState(FriendshipState.valueOf((getSafeString(jsonUser, KEY_FRIENDSHIP_STATE))));
			} catch (IllegalArgumentException e) {
				// unknown value: the field stays null
			}
		}
		
		// Height and weight are read as doubles with 0 passed as the fallback.
		user.setSignupHeight(getSafeDouble(jsonUser, KEY_USER_SIGNUP_HEIGHT, 0));
		user.setSignupWeight(getSafeDouble(jsonUser, KEY_USER_SIGNUP_WEIGHT, 0));
		user.setType(getSafeString(jsonUser, KEY_TYPE));
		user.setUserRef(getSafeString(jsonUser, KEY_USER_REF));
		// The four flags use false as the fallback argument, the same value a fresh boolean field
		// holds.
		user.setEmailConfirmed(getSafeBoolean(jsonUser, KEY_USER_EMAIL_CONFIRMED, false));
		user.setMarketingAllowed(getSafeBoolean(jsonUser, KEY_USER_MARKETING_ALLOWED, false));
		user.setMobileConfirmed(getSafeBoolean(jsonUser, KEY_USER_MOBILE_CONFIRMED, false));
		user.setProfanityFilter(getSafeBoolean(jsonUser, KEY_USER_PROFANITY_FILTER, false));
		// Links 
		UserLinksDTO userLinksDTO = new UserLinksDTO();
		// For input whose links object has FB, BLOG and TWITTER entries, each value goes to the
		// matching UserLinksDTO setter.
		JSONObject jsonLinks = getSafeJSONObject(jsonUser, KEY_LINKS);
		userLinksDTO.setFB(getSafeString(jsonLinks, KEY_FB));
		userLinksDTO.setBLOG(getSafeString(jsonLinks, KEY_BLOG));
		userLinksDTO.setTWITTER(getSafeString(jsonLinks, KEY_TWITTER));
		user.setLinks(userLinksDTO);
		// Relations 
		Relations relation = new Relations();
		// Given input relation: {relation: X, friends: Y}, the result has
		// getRelation().getRelation() equal to X and getFriends() equal to Y.
		JSONObject jsonRelation = getSafeJSONObject(jsonUser, RELATION_KEY);
		relation.setFitness(getSafeString(jsonRelation, "fitness"));
		relation.setProfile(getSafeString(jsonRelation, "profile"));
		relation.setHealthscore(getSafeString(jsonRelation, "healthscore"));
		relation.setFriends(getSafeString(jsonRelation, "friends"));
		relation.setRelation(getSafeString(jsonRelation, RELATION_KEY));
		user.setRelation(relation);
		// Nothing else needs to be called before the returned object is used.
		return user;
	}

	/**
	 * Returns the stored reference itself, so changes made to the returned holder are seen through
	 * this UserDTO.
	 */
	public ActivityMapDTO getActivity() {
		return activity;
	}

	public void setActivity(ActivityMapDTO activity) {
		this.activity = activity;
	}

	public String getAdministrativeDivision() {
		return administrativeDivision;
	}

	public void setAdministrativeDivision(String administrativeDivision) {
		this.administrativeDivision = administrativeDivision;
	}
	
	public String getBiography() {
		return biography;
	}
	public void setBiography(String biography) {
		this.biography = biography;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmailConfirmationCode() {
		return emailConfirmationCode;
	}

	public void setEmailConfirmationCode(String emailConfirmationCode) {
		this.emailConfirmationCode = emailConfirmationCode;
	}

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

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Read from its own JSON key with the same conversion rule as sex; the two values are
	 * independent.
	 */
	public Gender getMascotGender() {
		return mascotGender;
	}

	public void setMascotGender(Gender mascotGender) {
		this.mascotGender = mascotGender;
	}

	public String getMobileCc() {
		return mobileCc;
	}

	public void setMobileCc(String mobileCc) {
		this.mobileCc = mobileCc;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getMobileOperator() {
		return mobileOperator;
	}

	public void setMobileOperator(String mobileOperator) {
		this.mobileOperator = mobileOperator;
	}

	public String getPictureLarge() {
		return pictureLarge;
	}

	public void setPictureLarge(String pictureLarge) {
		this.pictureLarge = pictureLarge;
	}

	public String getPictureSmall() {
		return pictureSmall;
	}

	public void setPictureSmall(String pictureSmall) {
		this.pictureSmall = pictureSmall;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getQuentiqRole() {
		return quentiqRole;
	}

	public void setQuentiqRole(String quentiqRole) {
		this.quentiqRole = quentiqRole;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	/**
	 * Null means the sex value was missing, blank or not an exact Gender constant name, so callers
	 * must handle null.
	 */
	public Gender getSex() {
		return sex;
	}

	public void setSex(Gender sex) {
		this.sex = sex;
	}

	public String getTimezoneName() {
		return timezoneName;
	}

	public void setTimezoneName(String timezoneName) {
		this.timezoneName = timezoneName;
	}

	/**
	 * Returns 0 when never set; the number is kept exactly as the JSON carried it, with no unit
	 * conversion.
	 */
	public double getSignupHeight() {
		return signupHeight;
	}

	public void setSignupHeight(double signupHeight) {
		this.signupHeight = signupHeight;
	}
	
	public double getSignupWeight() {
		return signupWeight;
	}

	public void setSignupWeight(double signupWeight) {
		this.signupWeight = signupWeight;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Copied unchanged from the userRef key; nothing here checks that it is present or non-empty.
	 */
	public String getUserRef() {
		return userRef;
	}

	public void setUserRef(String userRef) {
		this.userRef = userRef;
	}
	
	public boolean isEmailConfirmed() {
		return emailConfirmed;
	}

	public void setEmailConfirmed(boolean emailConfirmed) {
		this.emailConfirmed = emailConfirmed;
	}

	public boolean isMarketingAllowed() {
		return marketingAllowed;
	}

	public void setMarketingAllowed(boolean marketingAllowed) {
		this.marketingAllowed = marketingAllowed;
	}

	public boolean isMobileConfirmed() {
		return mobileConfirmed;
	}

	public void setMobileConfirmed(boolean mobileConfirmed) {
		this.mobileConfirmed = mobileConfirmed;
	}

	public boolean isProfanityFilter() {
		return profanityFilter;
	}

	public void setProfanityFilter(boolean profanityFilter) {
		this.profanityFilter = profanityFilter;
	}

	public UserLinksDTO getLinks() {
		return links;
	}

	/**
	 * Replaces the whole links holder; passing null makes getLinks return null afterwards.
	 */
	public void setLinks(UserLinksDTO links) {
		this.links = links;
	}
	
	public Relations getRelation() {
		return relation;
	}
	public void setRelation(Relations relation) {
		this.relation = relation;
	}

	/**
	 * Null when the JSON friendshipState was blank or not an exact, case-sensitive constant name.
	 */
	public FriendshipState getFriendshipState() {
		return friendshipState;
	}

	public void setFriendshipState(FriendshipState friendshipState) {
		this.friendshipState = friendshipState;
	}
}
