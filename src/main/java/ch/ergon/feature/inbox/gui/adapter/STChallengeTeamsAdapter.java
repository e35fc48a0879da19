package ch.ergon.feature.inbox.gui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import ch.ergon.feature.inbox.entity.STNumberedElement;

import java.util.List;

/**
 * Challenge Teams ArrayAdapter within {@link android.widget.Spinner}
 * 
 */
public class STChallengeTeamsAdapter extends ArrayAdapter<String> {
	/**
	 * @param teams
	 *            {@link STNumberedElement} list of challenge teams
	 */
	public STChallengeTeamsAdapter(final Context context, final List<STNumberedElement> teams) {
		// Only the team names are added, so an item's position in the spinner is the only link
		// back to the STNumberedElement it came from.
		super(context, android.R.layout.simple_spinner_item);
		for (final STNumberedElement team : teams) {
			add(team.getName());
		}
		// The closed spinner uses simple_spinner_item, while the open list uses the dropdown
		// layout set here.
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
