/*
 * Holds one invitee's name, email, photo URI and optional contact person id, and lets it travel
 * inside Android Parcels. writeToParcel packs the fields into a single Bundle and CREATOR reads
 * that Bundle back with the same keys, so the two must stay in step: a key renamed on one side
 * comes back as null. The photo travels as its string form and is parsed back into a Uri.
 */
package ch.ergon.feature.invite.entity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class STContact implements Parcelable {

    private String name;
    private String email;
    private Uri photo;
    /**
     * Person id of the picked contact; null is allowed, and there is no setter, so it stays fixed
     * after construction.
     */
    private Integer person;

    private static final String KEY_EMAIL = "email";
    private static final String KEY_PERSON = "person";
    private static final String KEY_NAME = "name";
    private static final String KEY_URI = "uri";

    public STContact(String email, String name, Uri photo, Integer person) {
        this.name = name;
        this.email = email;
        this.photo = photo;
        this.person = person;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhoto() {
        return photo;
    }

    public Integer getPerson() {
        return person;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public void setPhoto(Uri value) {
        this.photo = value;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();

        bundle.putString(KEY_NAME, name);
        bundle.putString(KEY_EMAIL, email);
        // A null photo writes no key, so the reader's getString returns null and photo stays null.
        if (photo != null)
            bundle.putString(KEY_URI, photo.toString());

        // can be null for a new contact
        if (person != null)
            bundle.putInt(KEY_PERSON, person);

        dest.writeBundle(bundle);
    }

    /**
     * Parcelable requires this public static CREATOR field for the platform to rebuild STContact
     * objects, for example from a saved list.
     */
    public static final Parcelable.Creator<STContact> CREATOR = new Parcelable.Creator<STContact>() {

        public STContact[] newArray(int size) {
            return new STContact[size];
        }

        public STContact createFromParcel(Parcel source) {
            Bundle bundle = source.readBundle();
            String email = bundle.getString(KEY_EMAIL);
            String name = bundle.getString(KEY_NAME);
            String uriString = bundle.getString(KEY_URI);
            Uri photo = null;
            if (uriString != null)
                photo = Uri.parse(uriString);
            // getInt returns 0 when the key is absent, so the key is checked first and a contact
            // saved with a null person id comes back with a null id.
            Integer personId = bundle.containsKey(KEY_PERSON) ? Integer.valueOf(bundle.getInt(KEY_PERSON)) : null;
            return new STContact(email, name, photo, personId);
        }
    };

}
