package ch.ergon.feature.competition.entity;

import java.io.Serializable;

/**
 * Location of a challenge; only its name is sent.
 */
public class LocationDTO implements Serializable {

    /**
     * When this is null or empty, the details screen shows no location line.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
