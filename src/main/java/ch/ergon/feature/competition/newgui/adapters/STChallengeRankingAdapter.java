/*
 * Fills a ranking list with one row per ChallengeRankingEntryDTO, showing either a numbered user
 * name or a numbered team name next to the entry's value formatted for the challenge's Measure.
 * getView reuses recycled rows through a ViewHolder stored as the view tag and formats the value
 * with getValueWithMetric. It tints the row of the signed-in user and starts one
 * DownloadUserGenderTask per bound row to load the avatar. The measure and the team flag are fixed
 * at construction and shape every row.
 */
package ch.ergon.feature.competition.newgui.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.core.communication.STUserProfileDownloader;
import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.core.utils.STConstants;
import ch.ergon.feature.accountInfo.storage.STAccountInfoSettings;
import ch.ergon.feature.competition.entity.ChallengeRankingEntryDTO;
import ch.ergon.feature.competition.entity.Measure;

import com.quentiq.tracker.R;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class STChallengeRankingAdapter extends ArrayAdapter<ChallengeRankingEntryDTO> {

	/**
	 * Caches the three child views of a row, so findViewById runs only when a row is first
	 * inflated.
	 */
	public static class ViewHolder {
		STRemoteImage userThumb;
		TextView userName;
		TextView textResult;
	}

	private Measure measure;
	private String measurmentString;
	/**
	 * Set once per adapter; when true, every row shows rank plus team name and the thumbnail is
	 * hidden.
	 */
	private final boolean isTeamChallenge;

	/**
	 * Threshold and divisor for metre values: values below it show in m, values at or above it
	 * show in km.
	 */
	public final static int METERS_IN_KILOMETER = 1000;

	public STChallengeRankingAdapter(Context context, int textViewResourceId, Measure measure, boolean teamChallenge) {
		super(context, textViewResourceId);
		this.isTeamChallenge = teamChallenge;
		this.measure = measure;
		// Maps the measure to a unit suffix, and getMeasurmentString repeats the same mapping; any
		// measure not listed gets an empty suffix.
		switch (measure) {
			case DISTANCE:
			case ROUTE:
				measurmentString = "km";
				break;
			case ASCENT:
			case DESCENT:
				measurmentString = "m";
				break;
			case DURATION:
				measurmentString = "s";
				break;
			case NORMENERGY:
				measurmentString = "MET h";
				break;
			default:
				measurmentString = "";
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Android passes null when no recycled row is available, and only then is the layout
		// inflated and the holder attached, so reused rows skip the lookups.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.ranking_list_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.userThumb = (STRemoteImage) convertView.findViewById(R.id.ranking_user_thumb);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.ranking_item_username);
			viewHolder.textResult = (TextView) convertView.findViewById(R.id.ranking_item_value);
			convertView.setTag(viewHolder);
		}

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		ChallengeRankingEntryDTO entry = getItem(position);

		if (!isTeamChallenge) {
			// A rank of 0 gets no prefix, so an unranked user shows as just the name; any other
			// rank shows as, say, "3. ".
			String ranking = entry.getRank() == 0 ? "" : String.valueOf(entry.getRank()) + ". ";
			String firstName = entry.getUser().getFirstName();
			String lastName = entry.getUser().getLastName();
			viewHolder.userName.setText(ranking + firstName + " " + lastName);
			viewHolder.textResult.setText(getValueWithMetric(entry.getValue()));
		} else {
			viewHolder.userThumb.setVisibility(View.GONE); // user thumb (male/female figure) in the "team row" is unnecessary.
			// Team rows always get the rank prefix, even when the rank is 0.
			String ranking = String.valueOf(entry.getRank());
			String teamName = entry.getTeamName();
			viewHolder.userName.setText(ranking + ". " + teamName);
			viewHolder.textResult.setText(getValueWithMetric(entry.getValue()));
		}

		// highlight the row of the current user
		if (entry.getUser().getUserRef().equals(STAccountInfoSettings.getInstance(getContext()).getUserRef())) {
			convertView.setBackgroundColor(getContext().getResources().getColor(R.color.default_blue));
			viewHolder.userName.setTextColor(getContext().getResources().getColor(R.color.white));
			viewHolder.textResult.setTextColor(getContext().getResources().getColor(R.color.white));
		}

		// load the user's avatar, with a fallback icon chosen by gender
		new DownloadUserGenderTask(entry.getUser().getUserRef(), "sex", viewHolder.userThumb).
				execute();

		return convertView;
	}

	/**
	 * Turns a raw value into display text plus unit. Distance-type measures switch between m and
	 * km by size, energy is scaled to one decimal, and duration is spelled out in hours, minutes
	 * and seconds with no unit. Any other measure prints the raw BigDecimal with the default
	 * suffix.
	 */
	private String getValueWithMetric(double value) {
		String measurmentStringToShow = getMeasurmentString(measure);
		String valueToDisplay;
		// new BigDecimal(double) keeps the exact binary value, so the setScale and divide calls
		// below do the rounding to readable digits.
		BigDecimal bgValue = new BigDecimal(value);
		if (measure.equals(Measure.DISTANCE) || measure.equals(Measure.ROUTE) || measure.equals(Measure.ASCENT) || measure.equals(Measure.DESCENT)) {
			// For example, 742.4 rounds half up to "742 m", while 1500 is divided to three
			// decimals and becomes "1.500 km".
			if (value < METERS_IN_KILOMETER) {
				measurmentStringToShow = "m";
				bgValue = bgValue.setScale(0, BigDecimal.ROUND_HALF_UP);
			} else {
				measurmentStringToShow = "km";
				bgValue = bgValue.divide(new BigDecimal(METERS_IN_KILOMETER), 3, BigDecimal.ROUND_HALF_UP);
			}
			valueToDisplay = bgValue.toString();
		} else if (measure.equals(Measure.NORMENERGY)) {
			// Divides by 4184 and rounds half up to one decimal, so 8368 gives "2.0 MET h".
			valueToDisplay = bgValue.divide(new BigDecimal(4184), 1, BigDecimal.ROUND_HALF_UP).toString();
		} else if (measure.equals(Measure.DURATION)) {
			// Only non-zero parts are appended. With hour and minute constants of 3600 and 60,
			// 3725 reads "1 hours 2 min 5 sec", and 0 leaves empty text.
			int[] times = splitToComponentTimes(bgValue);
			int h = times[0];
			int m = times[1];
			int s = times[2];
			StringBuilder timeSb = new StringBuilder();
			if (h != 0) {
				timeSb.append(h).append(" hours ");
			}
			if (m != 0) {
				timeSb.append(m).append(" min ");
			}
			if (s != 0) {
				timeSb.append(s).append(" sec");
			}
			valueToDisplay = timeSb.toString();
			measurmentStringToShow = "";
		} else {
			valueToDisplay = bgValue.toString();
		}
		return valueToDisplay + " " + measurmentStringToShow;
	}

	/**
	 * Splits whole seconds into {hours, minutes, seconds} using the STConstants sizes. longValue
	 * drops any fraction, so 59.9 counts as 59 seconds, and the long is cast to int before the
	 * division.
	 */
	public static int[] splitToComponentTimes(BigDecimal totalSeconds) {
		long longVal = totalSeconds.longValue();
		int hours = (int) longVal / STConstants.SECONDS_IN_HOUR;
		int remainder = (int) longVal - hours * STConstants.SECONDS_IN_HOUR;
		int mins = remainder / STConstants.SECONDS_IN_MINUTE;
		remainder = remainder - mins * STConstants.SECONDS_IN_MINUTE;

		return new int[] { hours, mins, remainder };
	}

	/**
	 * Gives the same unit mapping as the constructor; getValueWithMetric uses it as the default
	 * suffix and replaces it for distance-type and duration measures.
	 */
	private String getMeasurmentString(Measure measure) {
		String measurmentString;
		switch (measure) {
			case DISTANCE:
			case ROUTE:
				measurmentString = "km";
				break;
			case ASCENT:
			case DESCENT:
				measurmentString = "m";
				break;
			case DURATION:
				measurmentString = "s";
				break;
			case NORMENERGY:
				measurmentString = "MET h";
				break;
			default:
				measurmentString = "";
		}
		return measurmentString;
	}

	/**
	 * Fetches the user's profile field off the UI thread, then sets the avatar image back on the
	 * UI thread with a gender-dependent icon. As a static nested class it holds no reference to
	 * the adapter, only to the target image view.
	 */
	private static class DownloadUserGenderTask extends AsyncTask<Void, Void, Void> {
		private STRemoteImage userAvatar;
		private String userRef;
		private STUserProfileDownloader downloader;
		private ImageView mascot;

		public DownloadUserGenderTask(String userRef, String request, STRemoteImage userAvatar) {
			this.userAvatar = userAvatar;
			this.userRef = userRef;
			this.downloader = new STUserProfileDownloader();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The downloader keeps the response, which onPostExecute later reads through
			// getResponseStr.
			downloader.download(userRef, "sex");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A null or non-JSON response makes the constructor throw, which leaves jsonRes null
			// and keeps the male icon.
			JSONObject jsonRes = null;
			try {
				jsonRes = new JSONObject(downloader.getResponseStr());
			} catch (Exception e) {
				e.printStackTrace();
			}

			String avatarName = "friend_request_details_icon_male";
			if (jsonRes != null) {
				String userSex = null;
				try {
					userSex = jsonRes.getString("sex");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (userSex != null) {
					// Only the exact value FEMALE selects the female icon; any other value, or a
					// missing key, keeps the male default.
					if (userSex.equals("FEMALE")) {
						avatarName = "friend_request_details_icon_female";
					}
				}
			}
			// Hands the image view the picture address built from userRef together with the chosen
			// icon name.
			userAvatar.setImageUriFriendRequest(String.format("https://www.fitness-service.example//restapi/users/%1$s/picture", userRef), avatarName);
		}
	}
}
