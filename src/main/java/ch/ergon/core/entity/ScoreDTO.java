package ch.ergon.core.entity;

/**
 * One health score entry of a score type, as the server sends it (time in seconds).
 */
public class ScoreDTO {

    private double score;
    /**
     * Seconds: multiply by 1000 before building a Date, which takes milliseconds.
     */
    private long time;
    private int missing;

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setMissing(int missing) {
        this.missing = missing;
    }
}
