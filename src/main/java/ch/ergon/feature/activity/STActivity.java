/*
 * Describes one kind of activity by its key, along with its speed limit, icon, required and
 * optional fields, containers, sensors and translation. The GPS flag comes from the two-argument
 * constructor, or setSensors switches it on when the sensors include "GPS". Equality and hash code
 * depend on the key alone. Two instances with the same key therefore count as the same activity in
 * sets and maps, whatever their other data.
 */
package ch.ergon.feature.activity;

import android.text.TextUtils;

import ch.ergon.core.basics.STTranslation;
import ch.ergon.feature.workout.entity.STSupportedWorkoutFields;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class STActivity implements Serializable {

    private static final String GYM_ACTIVITY = "GYM";
    private static final String KEY_SENSOR_GPS = "GPS";

    private final String activityKey;
    /**
     * Zero, the default, means there is no speed limit; see hasSpeedLimitation.
     */
    private int maxSpeedMpS;
    private String iconUri;
    private List<STActivityField> requiredFields;
    private List<STActivityField> optionalFields;
    private String[] containers;
    private String[] sensors;
    private STTranslation translation;
    private String iconCheckSum;
    /**
     * Set by the constructor or by setSensors. Once it is true, setSensors never turns it back to
     * false.
     */
    private boolean isGPSActivity;

    public STActivity(final String activityKey) {
        this.activityKey = activityKey;
        requiredFields = new ArrayList<STActivityField>();
        optionalFields = new ArrayList<STActivityField>();
    }

    public STActivity(String activityKey, boolean isGPSActivity) {
    	this(activityKey);
    	this.isGPSActivity = isGPSActivity;
	}

	public boolean isGPSActivity() {
		return isGPSActivity;
	}

	public String getText() {
        // The display text comes from the shared STActivityManager instance, not from the
        // translation field.
        return STActivityManager.getInstance().getActivityText(this);
    }

    public String getKey() {
        return activityKey;
    }

    public void setMaxSpeedMpS(final int maxSpeedMpS) {
        this.maxSpeedMpS = maxSpeedMpS;
    }

    public int getMaxSpeedMpS() {
        return maxSpeedMpS;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(final String imageUri) {
        iconUri = imageUri;
    }

    public boolean hasIconUri() {
        return !TextUtils.isEmpty(iconUri);
    }

    public boolean hasSpeedLimitation() {
        return maxSpeedMpS > 0;
    }

    public boolean isStructuredWorkout() {
        // Case is ignored, so a key of "Gym" or "gym" counts as a structured workout.
        return activityKey.equalsIgnoreCase(GYM_ACTIVITY);
    }

    public void setTranslation(final STTranslation translation) {
        this.translation = translation;
    }

    public STTranslation getTranslation() {
        return translation;
    }

    public String getTranslationString(final String locale) {
        // setTranslation must be called first, since a null translation here throws a
        // NullPointerException.
        return translation.getTranslation(locale);
    }

    public void addOptionalField(final STActivityField f) {
        optionalFields.add(f);
    }

    public void addRequiredField(final STActivityField f) {
        requiredFields.add(f);
    }

    /**
     * Returns the live list, so changes made by callers change this activity.
     */
    public List<STActivityField> getRequiredFields() {
        return requiredFields;
    }

    public List<STActivityField> getOptionalFields() {
        return optionalFields;
    }

    public String[] getContainers() {
        return containers;
    }

    public void setContainers(String[] containers) {
        this.containers = containers;
    }

    public String[] getSensors() {
        return sensors;
    }

    public void setSensors(final String[] sensors) {
        this.sensors = sensors;
        // The array must not be null, because updateSensorInfo iterates over it.
        updateSensorInfo(sensors);
    }

    private void updateSensorInfo(final String[] sensors) {
        for (String sensor: sensors) {
            if (KEY_SENSOR_GPS.equals(sensor)) {
                isGPSActivity = true;
                break;
            }
        }
    }

    public String getIconCheckSum() {
        return iconCheckSum;
    }

    public void setIconCheckSum(String iconCheckSum) {
        this.iconCheckSum = iconCheckSum;
    }

    public String getActivityIconName() {
        // Example: the key "INDOOR-CYCLING" gives "blue_indoor_cycling".
        String s = activityKey.replace("-", "_");
        return "blue_" + s.toLowerCase();
    }

    public boolean hasField(final STSupportedWorkoutFields fieldType) {
    	boolean found = true;

    	// Matching compares the enum constant's name exactly, case included, and checks required
    	// fields before optional ones.
    	String searchedName = fieldType.name();
    	for (final STActivityField f : requiredFields) {
    		if (searchedName.equals(f.getName())) {
    			return found;
    		}    		
    	}
    	
    	for (final STActivityField f : optionalFields) {
    		if (searchedName.equals(f.getName())) {
    			return found;
    		}
    	}
    	
    	found = false;
    	return found;
    }
    
    @Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		STActivity other = (STActivity) obj;

        // true when the two keys differ
        boolean areEqual = false;
		// If this key is null and the other key is not, the keys count as differing; if this key
		// is set, the next step replaces that result. Two null keys leave areEqual false, so the
		// objects are equal.
		if (other.activityKey != null)
			areEqual = true;
		if (this.activityKey != null) {
			areEqual = !this.activityKey.equals(other.activityKey);
        }

		if (areEqual) {
            return false;
        }
	
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// A null key hashes to 0, which matches equals treating two null keys as equal.
		if (this.activityKey != null) {
            hash = this.activityKey.hashCode();
        }
			
		return hash;
	}


}
