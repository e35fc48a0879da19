/*
 * Builds the three visible pieces of each tour page, the header view, the subtitle text and the
 * body view, from layouts and strings chosen per tour page. A single lazily created instance holds
 * a layout inflater taken from the application context, so that context must be available before
 * the first call to getInstance. Each call inflates a new view with no parent, so callers attach
 * the result themselves and no view is shared between pages. Any constant not listed falls back to
 * the default header, the app name as subtitle, or the app name as body text.
 */
package ch.ergon.feature.tour.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.STApplication;
import ch.ergon.core.utils.STUtils;

import com.quentiq.tracker.R;

public class STTourContentFactory {

	private static STTourContentFactory instance;

	public static STTourContentFactory getInstance() {
		if (instance == null) {
			instance = new STTourContentFactory();
		}
		return instance;
	}

	private LayoutInflater inflater;

	private STTourContentFactory() {
		inflater = (LayoutInflater) STApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Pages either use one of two generic header layouts with an icon set into it, or a layout of
	 * their own; the friends icon is whichever of the two friend drawables STUtils.genderImage
	 * returns.
	 */
	public View getHeaderView(STTourPage tourPage) {
		View result;
		switch (tourPage) {
		case WELCOME:
			result = inflater.inflate(R.layout.tour_welcome_header_layout, null);
			break;
		case HEALTH_SCORE:
			result = getMascotTourPageHeader();
			setTourPageIcon(result, R.drawable.tour_hs_icon);
			break;
		case SELF_TRACKING:
			result = getDefaultTourPageHeader();
			setTourPageIcon(result, R.drawable.tour_tracking_icon);
			break;
		case FRIENDS:
			result = getMascotTourPageHeader();
			setTourPageIcon(result, STUtils.genderImage(R.drawable.tour_friend_male, R.drawable.tour_friend_female));
			break;
		case ACHIEVEMENT_REWARD:
			result = inflater.inflate(R.layout.tour_achievement_header_layout, null);
			break;
		case CHALLENGES:
			result = getDefaultTourPageHeader();
			setTourPageIcon(result, R.drawable.tour_challenges_icon);
			break;
		case FEEDBACK:
			result = inflater.inflate(R.layout.tour_feedback_header_layout, null);
			break;
		case SUPPORTED_DEVICES:
			result = getDefaultTourPageHeader();
			setTourPageIcon(result, R.drawable.tour_devices_icon);
			break;
		case PRICING:
			result = getDefaultTourPageHeader();
			setTourPageIcon(result, R.drawable.tour_pricing_icon);
			break;
		default:
			result = getDefaultTourPageHeader();
			break;
		}
		
		return result;
	}

	/**
	 * Each page maps to its numbered title string, screen1 through screen9, following the enum's
	 * declaration order.
	 */
	public String getSubtitle(STTourPage tourPage) {
		String result;
		switch (tourPage) {
		case WELCOME:
			result = STApplication.getAppContext().getString(R.string.tour_screen1_title);
			break;
		case HEALTH_SCORE:
			result = STApplication.getAppContext().getString(R.string.tour_screen2_title);
			break;
		case SELF_TRACKING:
			result = STApplication.getAppContext().getString(R.string.tour_screen3_title);
			break;
		case FRIENDS:
			result = STApplication.getAppContext().getString(R.string.tour_screen4_title);
			break;
		case ACHIEVEMENT_REWARD:
			result = STApplication.getAppContext().getString(R.string.tour_screen5_title);
			break;
		case CHALLENGES:
			result = STApplication.getAppContext().getString(R.string.tour_screen6_title);
			break;
		case FEEDBACK:
			result = STApplication.getAppContext().getString(R.string.tour_screen7_title);
			break;
		case SUPPORTED_DEVICES:
			result = STApplication.getAppContext().getString(R.string.tour_screen8_title);
			break;
		case PRICING:
			result = STApplication.getAppContext().getString(R.string.tour_screen9_title);
			break;
		default:
			result = getDefaultTourPageSubtitle();
			break;
		}
		
		return result;
	}

	/**
	 * Text-only pages go through createDefaultContent; welcome, friends and pricing inflate their
	 * own layouts, and supported devices uses a text resource outside the numbered series.
	 */
	public View getContentView(STTourPage tourPage) {
		View result;
		switch (tourPage) {
		case WELCOME:
			result = inflater.inflate(R.layout.tour_welcome_content_layout, null);
			break;
		case HEALTH_SCORE:
			result = createDefaultContent(R.string.tour_screen2_message);
			break;
		case SELF_TRACKING:
			result = createDefaultContent(R.string.tour_screen3_message);
			break;
		case FRIENDS:
			result = inflater.inflate(R.layout.tour_friends_content_layout, null);
			break;
		case ACHIEVEMENT_REWARD:
			result = createDefaultContent(R.string.tour_screen5_message);
			break;
		case CHALLENGES:
			result = createDefaultContent(R.string.tour_screen6_message);
			break;
		case FEEDBACK:
			result = createDefaultContent(R.string.tour_screen7_message);
			break;
		case SUPPORTED_DEVICES:
			result = createDefaultContent(R.string.tour_devices_text);
			break;
		case PRICING:
			result = inflater.inflate(R.layout.tour_pricing_content_layout, null);
			break;
		default:
			result = createDefaultContent(R.string.app_name);
			break;
		}
		
		return result;
	}

	private View getDefaultTourPageHeader() {
		return inflater.inflate(R.layout.tour_default_header_layout, null);
	}

	private View getMascotTourPageHeader() {
		return inflater.inflate(R.layout.tour_mascot_header_layout, null);
	}

	/**
	 * A header without an icon view is left unchanged instead of failing, so this can be applied
	 * to any header layout.
	 */
	private void setTourPageIcon(View view, int resourceId) {
		ImageView iconView = (ImageView) view.findViewById(R.id.icon);
		if (iconView != null) {
			iconView.setImageResource(resourceId);
		}
	}

	private String getDefaultTourPageSubtitle() {
		return STApplication.getAppContext().getString(R.string.app_name);
	}

	/**
	 * The root of the default content layout must itself be a TextView, because the inflated view
	 * is cast to one directly.
	 */
	private View createDefaultContent(int stringResourceId) {
		TextView view = (TextView) inflater.inflate(R.layout.tour_default_content_layout, null);
		view.setText(stringResourceId);
		return view;
	}
}
