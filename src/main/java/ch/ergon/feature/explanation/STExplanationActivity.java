/*
 * An activity presents HTML text in a dialog-like window. The text is rendered through
 * Html.fromHtml, the window is sized to the display width and to its height less 50 pixels, and a
 * cancel button closes it.
 */
package ch.ergon.feature.explanation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quentiq.tracker.R;

/**
 * This activity shows an explanation text passed in the intent extras.
 * 
 */
public class STExplanationActivity extends Activity {
	
	public static final String EXTRA_TEXT = "text";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        setContentView(R.layout.explanation_layout);
        
        Intent intent = getIntent();
        // Without extras, the text view keeps whatever text its layout defines.
        if (intent!=null && intent.getExtras()!=null) {
        	TextView txt = (TextView) findViewById(R.id.text);
            String html = intent.getExtras().getString(EXTRA_TEXT);
            txt.setText( Html.fromHtml(html) );
        }
        
		int w = this.getWindowManager().getDefaultDisplay().getWidth();
		// The 50 is in raw pixels, not dp, so on denser screens the gap looks smaller.
		int h = this.getWindowManager().getDefaultDisplay().getHeight()-50;
		this.getWindow().setLayout(w,h);
		
		findViewById(R.id.explanation_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
}
