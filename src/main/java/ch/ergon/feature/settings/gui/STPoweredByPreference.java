/*
 * A preference category that shows a fixed powered-by layout in place of the standard category
 * header. The three constructors only pass through to PreferenceCategory, so the category can be
 * built in code or from XML.
 */
package ch.ergon.feature.settings.gui;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quentiq.tracker.R;

public class STPoweredByPreference extends PreferenceCategory {

	public STPoweredByPreference(Context context) {
		super(context);
	}

	public STPoweredByPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public STPoweredByPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.powered_by_view, null);
		return view;
	}
}
