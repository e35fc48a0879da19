/*
 * Holds a user's first name, last name and user reference. The fields are filled from a JSON
 * object by the static parse method or set one by one through the setters.
 */
package ch.ergon.core.entity;

import ch.ergon.core.utils.STJSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class STUserDataDTO implements Serializable {

   private String firstName;
   private String lastName;
   private String userRef;

   /**
    * Returns null for a null object. Otherwise each field is read with getSafeString under the
    * keys "firstName", "lastName" and "userRef", so a non-null object always yields a non-null
    * result.
    */
   public static STUserDataDTO parse(final JSONObject jsonObj) {
      STUserDataDTO result;
      if (jsonObj == null) {
         result = null;
      } else {
         result = new STUserDataDTO();
         result.setFirstName(STJSONUtils.getSafeString(jsonObj, "firstName"));
         result.setLastName(STJSONUtils.getSafeString(jsonObj, "lastName"));
         result.setUserRef(STJSONUtils.getSafeString(jsonObj, "userRef"));
      }
      return result;
   }

   public String getFirstName() {
      return firstName;
   }

   public void setFirstName(final String firstName) {
      this.firstName = firstName;
   }

   public String getLastName() {
      return lastName;
   }

   public void setLastName(final String lastName) {
      this.lastName = lastName;
   }

   public String getUserRef() {
      return userRef;
   }

   public void setUserRef(final String userRef) {
      this.userRef = userRef;
   }

}
