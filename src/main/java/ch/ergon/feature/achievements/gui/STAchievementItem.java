/*
 * A row view that shows one achievement's title, a progress bar, and either a completion icon or a
 * progress text. Each data constructor first computes completionValue as current over target,
 * leaving it at 0 when the target is not positive. It then calls the matching init, which inflates
 * the layout, binds the child views and fills them from raw ints, an achievement summary with its
 * category, or a status record. The plain view constructors only inflate the layout. compareTo
 * uses completionValue to sort rows from most to least complete.
 */
package ch.ergon.feature.achievements.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.achievements.communication.STAchievementCategoriesResponse;
import ch.ergon.feature.achievements.communication.STAchievementStatusResponse;
import ch.ergon.feature.achievements.communication.STAchivementsResponse;
import ch.ergon.feature.settings.STUserSettings;

import com.quentiq.tracker.R;

/**
 * STAchievement item used for a simple row representation of achievements or records.
 * 
 * @see LinearLayout
 * 
 */
public class STAchievementItem extends LinearLayout implements Comparable<STAchievementItem> {
	private TextView titleText;
	private TextView complitionText;
	private ImageView complitionIcon;
	private STRemoteImage barIcon;
	private ProgressBar progressBar;
	/**
	 * Stays null when the item is built without a title, or when the title or category passed in
	 * is null.
	 */
	private String titleTextString;
	/**
	 * Ratio of the current progress to the target value.
	 */
	private double completionValue;

	/**
	 * @param context
	 */
	public STAchievementItem(Context context) {
		super(context);
		// Left at zero, so items built this way sort after any item with progress.
		completionValue = 0d;
		init(context);
	}

	/**
	 * 
	 * @param context
	 * @param _maxValue
	 * @param currentValue
	 * @param title
	 */
	public STAchievementItem(Context context, int _maxValue, int currentValue, String title) {
		super(context);
		completionValue = 0d;
		// Guards against dividing by zero; for example a max of 0 keeps the ratio at 0.
		if (_maxValue > 0) {
			// Casting to double avoids integer division: 3 of 5 gives 0.6 rather than 0.
			completionValue = (double) currentValue / (double) _maxValue;
		}
		init(context, _maxValue, currentValue, title);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public STAchievementItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		completionValue = 0d;
		init(context);
	}

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public STAchievementItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		completionValue = 0d;
		init(context);
	}

	public STAchievementItem(Context context, STAchievementStatusResponse.STAchievementStatus item) {
		super(context);
		completionValue = 0d;
		double totalValue = item.getProgressTargetValue();
		// A non-positive target leaves the ratio at 0 instead of dividing by it.
		if (totalValue > 0) {
			completionValue = item.getProgressCurrentValue() / totalValue;
		}
		init(context, item);
	}

	/**
	 * @param context
	 * @param item
	 * @param cat
	 */
	public STAchievementItem(Context context, STAchivementsResponse.STAchievement item,
			STAchievementCategoriesResponse.STAchievementCategory cat) {
		super(context);
		completionValue = 0d;
		int totalValue = item.getTotalAchievementCount();
		if (totalValue > 0) {
			// For example, 2 earned of 8 total gives 0.25.
			completionValue = (double) item.getEarnedAchievementCount() / totalValue;
		}
		init(context, item, cat);
	}

	/**
	 * Null when no title was set.
	 */
	public String getTitleTextString() {
		return titleTextString;
	}

	/**
	 * @param context
	 */
	private void init(Context context) {
		// inflate
		inflate(context, R.layout.achivement_item, this);

	}

	/**
	 * @param context
	 * @param _maxValue
	 * @param currentValue
	 * @param title
	 */
	private void init(Context context, int _maxValue, int currentValue, String title) {
		// inflate
		inflate(context, R.layout.achivement_item, this);
		// parts

		titleText = (TextView) findViewById(R.id.me_achievement_title_text);
		complitionText = (TextView) findViewById(R.id.me_achievement_comletion_text);
		complitionIcon = (ImageView) findViewById(R.id.me_achievement_comletion_icon);
		barIcon = (STRemoteImage) findViewById(R.id.me_achievement_progressBar_image);
		progressBar = (ProgressBar) findViewById(R.id.me_achievement_progressBarHorizontal);

		// layout
		if (title != null) {
			titleTextString = title;
			titleText.setText(titleTextString);
		}

		int progressValue = currentValue;
		int maxValue = _maxValue;

		// Reaching or passing the target shows the completion icon instead of text, so 5 of 5 and
		// 6 of 5 look the same.
		if (progressValue >= maxValue) {
			complitionIcon.setVisibility(View.VISIBLE);
			complitionText.setVisibility(View.INVISIBLE);
			complitionText.setText("");
		} else {
			complitionIcon.setVisibility(View.INVISIBLE);
			complitionText.setVisibility(View.VISIBLE);
			// The text is made of the current value, the of-label, the max value and the
			// uppercased achievements label.
			complitionText.setText(currentValue + " " + getContext().getString(R.string.me_achievements_of) + " " + _maxValue + " "
					+ context.getString(R.string.navigation_me_achievements).toUpperCase());

		}

		// Hidden because this variant has no icon to load.
		barIcon.setVisibility(View.GONE);
		progressBar.setMax(maxValue);
		progressBar.setProgress(progressValue);

	}

	/**
	 * @param context
	 * @param item
	 * @param cat
	 */
	private void init(Context context, STAchivementsResponse.STAchievement item,
			STAchievementCategoriesResponse.STAchievementCategory cat) {
		// inflate
		inflate(context, R.layout.achivement_item, this);
		// parts

		titleText = (TextView) findViewById(R.id.me_achievement_title_text);
		complitionText = (TextView) findViewById(R.id.me_achievement_comletion_text);
		complitionIcon = (ImageView) findViewById(R.id.me_achievement_comletion_icon);
		barIcon = (STRemoteImage) findViewById(R.id.me_achievement_progressBar_image);
		progressBar = (ProgressBar) findViewById(R.id.me_achievement_progressBarHorizontal);

		// layout
		if (cat != null) {
			// With a null category the title view keeps its layout default.
			titleTextString = cat.getTitle().toUpperCase();
			titleText.setText(titleTextString);
		}

		int progressValue = item.getEarnedAchievementCount();
		int maxValue = item.getTotalAchievementCount();

		// A total of 0 with nothing earned still counts as complete.
		if (progressValue >= maxValue) {
			complitionIcon.setVisibility(View.VISIBLE);
			complitionText.setVisibility(View.INVISIBLE);
			complitionText.setText("");
		} else {
			complitionIcon.setVisibility(View.INVISIBLE);
			complitionText.setVisibility(View.VISIBLE);
			complitionText.setText(item.getEarnedAchievementCount() + " " + getContext().getString(R.string.me_achievements_of) + " " + maxValue);

		}

		if (cat != null) {
			// The category's relative icon path is appended to a fixed base address.
			String icon_href = "https://www.tracker-service.example/" + cat.getIcon_href();
			barIcon.setImageUri(icon_href);
		}
		progressBar.setMax(maxValue);
		progressBar.setProgress(progressValue);

	}

	/**
	 * @param context
	 * @param item
	 */
	private void init(Context context, STAchievementStatusResponse.STAchievementStatus item) {
		// inflate
		inflate(context, R.layout.achivement_item, this);
		// parts

		titleText = (TextView) findViewById(R.id.me_achievement_title_text);
		complitionText = (TextView) findViewById(R.id.me_achievement_comletion_text);
		complitionIcon = (ImageView) findViewById(R.id.me_achievement_comletion_icon);
		barIcon = (STRemoteImage) findViewById(R.id.me_achievement_progressBar_image);
		progressBar = (ProgressBar) findViewById(R.id.me_achievement_progressBarHorizontal);

		// layout
		titleTextString = item.getTitle().toUpperCase();
		titleText.setText(titleTextString);

		// The casts drop any fractional part. The completion check and the bar use these whole
		// numbers, for example 2.7 of 3 shows as 2 of 3.
		int progressValue = (int) item.getProgressCurrentValue();
		int maxValue = (int) item.getProgressTargetValue();

		if (progressValue >= maxValue) {
			complitionIcon.setVisibility(View.VISIBLE);
			complitionText.setVisibility(View.INVISIBLE);
			complitionText.setText("");
		} else {
			complitionIcon.setVisibility(View.INVISIBLE);
			complitionText.setVisibility(View.VISIBLE);
			// Stays empty for an unknown format, so the final branch shows the bare number.
			String valueFormatString = "";
			STUserSettings.UnitSystem selectedUnitSystem = STUserSettings.getUserSettings().getSelectedUnitSystem();
			if (item.getProgressValueFormat().equals("duration_long")) {
				// Uses the unrounded current value, unlike the other branches.
				valueFormatString = item.getProgressCurrentValue() + " " + getContext().getString(R.string.duration_hours_label);
				complitionText.setText(valueFormatString);
			} else if (item.getProgressValueFormat().equals("normenergy")) {
				valueFormatString = " " + getContext().getString(R.string.unit_energy);
				complitionText.setText(String.valueOf(progressValue) + valueFormatString);
			} else if (item.getProgressValueFormat().equals("count")) {
				complitionText.setText(String.valueOf(progressValue) + " " + getContext().getString(R.string.me_achievements_of) + " "
						+ String.valueOf(maxValue));
			} else if (item.getProgressValueFormat().equals("distance_long")) {
				valueFormatString = " " + STUtils.getDistanceKMLabel(selectedUnitSystem);
				// Divides by 1000 in integer arithmetic, so 2500 becomes 2 before STUtils converts
				// it for the unit system.
				complitionText.setText(String.valueOf(STUtils.getDistanceInKM((progressValue / 1000), selectedUnitSystem)) + valueFormatString);
			} else if (item.getProgressValueFormat().equals("velocity")) {
				valueFormatString = " " + STUtils.getSpeedPerHourLabel(selectedUnitSystem);
				complitionText.setText(String.valueOf(progressValue) + valueFormatString);
			} else if (item.getProgressValueFormat().equals("vertical")) {
				valueFormatString = " " + STUtils.getDistanceMeterLabel(selectedUnitSystem);
				complitionText.setText(String.valueOf(progressValue) + valueFormatString);
			} else {
				// Any other format shows the whole-number progress with no unit.
				complitionText.setText(String.valueOf(progressValue) + valueFormatString);
			}
		}
		String icon_href = "https://www.tracker-service.example/" + item.getIcon_hRef();
		barIcon.setImageUri(icon_href);
		// The bar takes the truncated target and progress values.
		progressBar.setMax(maxValue);
		progressBar.setProgress(progressValue);

	}

	/**
	 * @return the completionValue
	 */
	public double getCompletionValue() {
		return completionValue;
	}

	/**
	 * @param complitionValue
	 *            the completionValue to set
	 */
	public void setCompletionValue(double complitionValue) {
		// Replaces the ratio computed in the constructor, which changes where the item sorts.
		this.completionValue = complitionValue;
	}

	/**
	 * Sorts in descending order, so an item at 0.8 comes before one at 0.5, and equal ratios
	 * compare as 0.
	 */
	@Override
	public int compareTo(STAchievementItem another) {

		if (this.getCompletionValue() < another.getCompletionValue()) {
			return 1;
		} else if (getCompletionValue() > another.getCompletionValue()) {
			return -1;
		} else {
			return 0;
		}

	}

}
