package ch.ergon.feature.workout.newgui;

/**
 * Holds one chart series: parallel time and data arrays plus the label, unit text and colors used
 * to draw it.
 */
public class STChartData {
	private double[] data;

	private long[] time;

	private String label;

	private String unitSystemString;

	private String colorCode;

	private String fillColorCode;

	/**
	 * Create a new STChartData object.
	 * 
	 * @param label
	 * @param unitSystemString
	 * @param time
	 * @param data
	 * @param colorCode
	 * @param fillColorCode
	 */
	public STChartData(String label, String unitSystemString, long[] time, double[] data, String colorCode,
			String fillColorCode) {
		this.label = label;
		this.unitSystemString = unitSystemString;
		this.time = time;
		this.data = data;
		this.colorCode = colorCode;
		this.fillColorCode = fillColorCode;
	}

	/**
	 * Get data values.
	 * 
	 * @return data
	 */
	public double[] getData() {
		return data;
	}

	/**
	 * Get time.
	 * 
	 * @return time
	 */
	public long[] getTime() {
		return time;
	}

	/**
	 * Get label.
	 * 
	 * @return label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Get the unitSystemString.
	 * 
	 * @return unitSystemString
	 */
	public String getUnitSystemString() {
		return unitSystemString;
	}

	/**
	 * Get the color code.
	 * 
	 * @return colorCode
	 */
	public String getColorCode() {
		return colorCode;
	}

	/**
	 * Get the fill color code.
	 * 
	 * @return fillColorCode
	 */
	public String getFillColorCode() {
		return fillColorCode;
	}

	/**
	 * Check if all values are 0.0.
	 * 
	 * @return hasOnlyZeroes
	 */
	public boolean hasOnlyZeroes() {
		// A sum of zero is taken as all zeroes, so a series like {-2.0, 2.0} also counts as empty
		// and gets hidden.
		return getSum(data) == 0.0;
	}

	/**
	 * Sum of all given values.
	 * 
	 * @param args
	 * @return sum
	 */
	private double getSum(double[] args) {
		double valuesSum = 0.0;
		// Throws NullPointerException if data was null; an empty array sums to 0.0 and counts as
		// only zeroes.
		for (int j = 0; j < args.length; j++) {
			valuesSum += args[j];
		}

		return valuesSum;
	}

}
