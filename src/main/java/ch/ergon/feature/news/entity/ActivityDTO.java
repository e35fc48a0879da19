/*
 * Holds a main and a sub sport type as plain mutable strings, read through the ISportType getters
 * and filled through setters, and is Serializable so it can be written with Java serialization.
 */
package ch.ergon.feature.news.entity;

import ch.ergon.feature.workout.entity.ISportType;

import java.io.Serializable;

/**
 * Main and sub sport type of a live map entry.
 */
public class ActivityDTO implements ISportType, Serializable {

    /**
     * Both fields stay null until their setters run.
     */
    private String main;
    private String sub;

    @Override
    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }

    @Override
    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }
}
