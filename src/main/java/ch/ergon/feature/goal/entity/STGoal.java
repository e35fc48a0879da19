package ch.ergon.feature.goal.entity;

/**
 * A goal of the user: id, title and description as sent, plus an optional icon URL and overview.
 */
public class STGoal {

    private final String id;
    private final String title;
    private final String description;
    /**
     * Optional and mutable, unlike the three sent fields. If it is null, the goals section keeps
     * its general reached-goal picture.
     */
    private String iconUrl;
    private STGoalOverview overview;

    public STGoal(String id, String title, String description) {
        this.id = id;
        this.title = title;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setOverview(STGoalOverview overview) {
        this.overview = overview;
    }

}
