package ch.ergon.core.gui.webinterfaces;

/**
 * Bridge of a web view area spline chart: the values and their times as JSON array strings.
 */
public interface STAreaSplineJsInterface {

    /**
     * The page script calls these by name, so renaming one breaks the chart.
     */
    String getUserData();

    String getUserTimes();
}
