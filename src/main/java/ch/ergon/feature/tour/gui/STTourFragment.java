/*
 * Shows one tour page by filling a fixed page layout with the header, subtitle and body that the
 * content factory builds for its page type. The type is set by newInstance and saved by name in
 * instance state, so a fragment recreated by the system gets it back in onCreate before its view
 * is built. On the pricing page, the start trial button closes the hosting activity.
 */
package ch.ergon.feature.tour.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quentiq.tracker.R;

public class STTourFragment extends Fragment {

	public static STTourFragment newInstance(STTourPage tourPage) {
		STTourFragment result = new STTourFragment();
		result.setPageType(tourPage);
		
		return result;
	}

	private static final String KEY_PAGE_TYPE = "type";

	private STTourPage pageType;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving the enum name lets valueOf rebuild the same constant; pageType must be set by
		// then, or name() throws.
		outState.putString(KEY_PAGE_TYPE, pageType.name());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PAGE_TYPE)) {
			pageType = STTourPage.valueOf(savedInstanceState.getString(KEY_PAGE_TYPE));
		}
	}

	public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tour_page_view, null);

		ViewGroup headerHolder = (ViewGroup) view.findViewById(R.id.header);
		TextView subtitleTextView = (TextView) view.findViewById(R.id.subtitle);
		ViewGroup contentHolder = (ViewGroup) view.findViewById(R.id.content);

		headerHolder.addView(STTourContentFactory.getInstance().getHeaderView(pageType));
		subtitleTextView.setText(STTourContentFactory.getInstance().getSubtitle(pageType));
		contentHolder.addView(STTourContentFactory.getInstance().getContentView(pageType));
		
		// Only the pricing page looks up the start trial button, so the button is needed only in
		// that page's layout.
		if (pageType == STTourPage.PRICING) {
			Button starttrialBtn = (Button)view.findViewById(R.id.start_trial_btn);
			starttrialBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					STTourFragment.this.getActivity().finish();
				}
			});
		}
		
		return view;
	};

	public STTourPage getPageType() {
		return pageType;
	}

	private void setPageType(STTourPage tourPage) {
		this.pageType = tourPage;
	}
}
