package ch.ergon.feature.competition.entity;

import ch.ergon.core.entity.STUserDataDTO;

/**
 * A ranked participant: the user's names and reference plus city, country and whether the user is
 * a friend.
 */
public class UserDataLocationDTO extends STUserDataDTO {

    private String city;
    private String country;
    /**
     * Stays false when the server never sets it.
     */
    private boolean friendly;

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setFriendly(boolean friendly) {
        this.friendly = friendly;
    }

}
