/*
 * Inflates a layout holding a label, a bar image and an overlay image that together form a
 * progress bar. updateProgress sizes the bar and the overlay from maxWidth and a percentage, swaps
 * the overlay background near completion, and shrinks the label text until it fits. maxWidth
 * starts at 0, so setMaxWidth has to be called before updateProgress.
 */
package ch.ergon.feature.onboarding.gui.custom;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ergon.core.utils.STUtils;

import com.quentiq.tracker.R;

/**
 * Health score completion view.
 */
public class STHealthScoreCompletionView extends RelativeLayout
{

	private static final int DEFAULT_PADDING = 40;

	private static final int HS_NOTE_ICON_SIZE = 30;

	private static final int PROGRESS_FULL = 98;

	private TextView hsCompletionLabel;

	private ImageView hsScoreProgress;

	private ImageView hsScoreBar;

	private int maxWidth;

	public STHealthScoreCompletionView(Context context)
	{
		this(context, null, 0);
	}

	public STHealthScoreCompletionView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * Instantiates a new health score completion view.
	 */
	public STHealthScoreCompletionView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		inflate(context, R.layout.health_score_completion_view, this);

		initUI();
	}

	public void setMaxWidth(final int maxWidth)
	{
		this.maxWidth = maxWidth;
	}

	public void updateProgress(int progress)
	{
		// From 98 percent upwards the overlay switches to the full-bar background.
		if (progress >= PROGRESS_FULL)
		{
			hsScoreProgress.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.health_score_statistic_completion_progress_full_background));
		}
		else
		{
			hsScoreProgress.setBackgroundDrawable(getResources().getDrawable(R.drawable.health_score_statistic_completion_progress_background));
		}
		int barWidth = maxWidth - STUtils.dipToPx(getContext(), DEFAULT_PADDING);
		// E.g. a maxWidth of 600 px at density 2 gives a barWidth of 600 - 80 = 520, and a
		// progress of 50 gives 260.
		int progressWidth = barWidth * progress / 100;

		String completionText = getContext().getString(R.string.onboarding_hs_completion_label, progress);
		// The 30 is subtracted as raw pixels, without dip conversion, to leave room for the icon
		// next to the label.
		adjustFontSize(completionText, hsCompletionLabel, barWidth - HS_NOTE_ICON_SIZE);
		hsCompletionLabel.setText(completionText);

		hsScoreBar.getLayoutParams().width = barWidth;
		hsScoreProgress.getLayoutParams().width = progressWidth;
	}

	private void initUI()
	{
		hsCompletionLabel = (TextView)findViewById(R.id.hs_completion_label);
		hsScoreBar = (ImageView)findViewById(R.id.healthscore_score_bar);
		hsScoreProgress = (ImageView)findViewById(R.id.healthscore_score_bar_overlay);
	}

	/**
	 * Lowers the TextView's own paint size by 1 px at a time until the text fits. The smaller size
	 * therefore stays for later calls and is never raised again.
	 */
	private void adjustFontSize(final String newText, final TextView view, final int requiredWidth)
	{
		TextPaint paint = view.getPaint();
		float newWidth = paint.measureText(newText);
		while (requiredWidth < newWidth)
		{
			paint.setTextSize(paint.getTextSize() - 1);
			newWidth = paint.measureText(newText);
		}
	}

}
