/*
 * A compound widget that shows a question, a slider with text and image labels at both ends and,
 * optionally, a floating label that follows the finger and shows the current value. setRange maps
 * the caller's integer range onto the zero-based SeekBar and puts the thumb at the midpoint. The
 * touch listener converts the bar position back by adding minValue and stores the result in
 * progress, which getProgress returns. The constructor inflates the layout before init looks up
 * the children, so the setters rely on that lookup having run.
 */
package ch.ergon.feature.inbox.stress.gui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quentiq.tracker.R;

public class STQuestionSliderView extends LinearLayout {

	/**
	 * Horizontal shift, in pixels, subtracted from the touch x when placing the value label, so
	 * the label starts left of the finger.
	 */
	private static final int SHOW_SLIDER_VALUE_OFFSET = 20;
	private TextView questionText;
	private TextView progressValueText;
	private TextView minText;
	private TextView maxText;
	private SeekBar seekBar;
	private ImageView minImage;
	private ImageView maxImage;
	/**
	 * Last value in the caller's min..max range, not the raw bar position; set by setRange and
	 * again on every touch event.
	 */
	private int progress;
	private int minValue;
	private int maxValue;
	private boolean showProgressValue;

	public STQuestionSliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation has to come before init, because init finds the child views inside the
		// inflated layout.
		inflate(getContext(), R.layout.question_slider_view, this);
		init();
	}

	public STQuestionSliderView(Context context) {
		this(context, null);
	}

	public void setQuestionText(String value) {
		questionText.setText(value);
	}
	
	public void setMinText(String value) {
		minText.setText(value);
	}

	public void setMaxText(String value) {
		maxText.setText(value);
	}
	
	/**
	 * The bar runs 0..(max - min) and the thumb starts at the midpoint; e.g. range 1..10 gives bar
	 * max 9 and starting bar position 4 (integer division). The stored progress here is min plus
	 * the starting bar position.
	 */
	public void setRange(int min , int max) {
		minValue = min;
		maxValue = max;
		int diff = maxValue - minValue;
		seekBar.setMax(diff);
		progress = minValue + diff / 2;
		seekBar.setProgress(diff / 2);
	}

	public int getProgress() {
		return progress;
	}

	public void setMinImage(int drawableId) {
		minImage.setImageResource(drawableId);
	}

	public void setMaxImage(int drawableId) {
		maxImage.setImageResource(drawableId);
	}
	
	/**
	 * The flag is also kept so the touch listener updates and moves the label only while it is
	 * enabled; GONE removes the label from the layout instead of leaving an empty gap.
	 */
	public void showProgress(boolean value) {
		showProgressValue = value;
		
		progressValueText.setVisibility(showProgressValue ? View.VISIBLE : View.GONE);
	}

	private void init() {
		questionText = (TextView) findViewById(R.id.question_text);
		minText = (TextView) findViewById(R.id.nutrition_slider_min);
		maxText = (TextView) findViewById(R.id.nutrition_slider_max);
		seekBar = (SeekBar) findViewById(R.id.nutritionSeekBar);
		progressValueText = (TextView) findViewById(R.id.nutritionSeekBarValue);
		minImage = (ImageView) findViewById(R.id.slider_min_image);
		maxImage = (ImageView) findViewById(R.id.slider_max_image);
		
		seekBar.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The bar is zero-based, so minValue is added back; for example, with range 5..15
				// and the bar at 3, progress becomes 8. This runs for every action, including UP.
				progress = seekBar.getProgress() + minValue;
				
				// Only DOWN and MOVE refresh and reposition the label; on UP the label keeps the
				// last value it showed.
				if (showProgressValue) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						progressValueText.setText(String.valueOf(progress).toCharArray(), 0, String.valueOf(progress).length());
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						progressValueText.setText(String.valueOf(progress).toCharArray(), 0, String.valueOf(progress).length());
					}
					
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						showSeekValue(seekBar.getWidth(), (int)event.getX(), progressValueText.getTop(), progressValueText);
					} else if (event.getAction() == MotionEvent.ACTION_MOVE){
						showSeekValue(seekBar.getWidth(), (int)event.getX(), progressValueText.getTop(), progressValueText);
					}
				}
			
				// Returning false leaves the event unconsumed, so the SeekBar still handles it and
				// moves its thumb.
				return false;
			}
		});
	}


	/**
	 * Moves the label only while the touch x is strictly inside the bar's width, otherwise it
	 * stays where it was; for example, x = 100 gives a left margin of 80, and the top margin keeps
	 * the label's current top.
	 */
	protected void showSeekValue(int seekWidth, int xView, int yView, TextView seekBarValueTextView) {
		if (xView > 0 && xView < seekWidth) {
		    RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
		    		RelativeLayout.LayoutParams.WRAP_CONTENT,
		    		RelativeLayout.LayoutParams.WRAP_CONTENT);
		    mParams.setMargins(xView - SHOW_SLIDER_VALUE_OFFSET, yView, 0, 0);
		    seekBarValueTextView.setLayoutParams(mParams);
		}
	}
}
