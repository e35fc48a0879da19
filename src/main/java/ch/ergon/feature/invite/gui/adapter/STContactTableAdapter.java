/*
 * Binds each row of a contact list view to the contact manager entry at the same position, so the
 * row count, item and context menu title all read the manager at one index. getView reuses a
 * recycled row or inflates a new one. It then fills in the name, the email or a missing-email
 * error text, and the contact photo, falling back to a default icon.
 */
package ch.ergon.feature.invite.gui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STSafeValueUtils;
import ch.ergon.feature.invite.STContactManager;

import com.quentiq.tracker.R;

@SuppressWarnings("unused")
public class STContactTableAdapter extends BaseAdapter {

	private static final int MIN_EMAIL_TEXT_LENGTH = 3;
	private final STContactManager contactManager;

	public STContactTableAdapter(final STContactManager contactManager) {
		this.contactManager = contactManager;
	}

	@Override
	public int getCount() {
		// The count comes straight from the manager, so the rows follow its current size.
		return this.contactManager.count();
	}

	@Override
	public Object getItem(final int position) {
		return this.contactManager.getEmail(position);
	}

	public String getContextMenuTitle(int position) {
		String email = STSafeValueUtils.safe(this.contactManager.getEmail(position));
		String name = STSafeValueUtils.safe(this.contactManager.getName(position));
		return String.format("%1$s (%2$s)", email, name);
	}

	@Override
	public long getItemId(final int position) {
		// The position itself serves as the id, so an id points to the same contact only while the
		// manager's order stays unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			// The inflater comes from the shared service context rather than from the parent, and
			// the row is inflated without a parent view.
			LayoutInflater inflater = (LayoutInflater) STServices.getInstance().getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.contact_view_table_cell, null);
		}
		final TextView nameView = (TextView) convertView.findViewById(R.id.contact_cell_name_text);
		nameView.setText(this.contactManager.getName(position));
		String emailText = STSafeValueUtils.safe(this.contactManager.getEmail(position));
		final TextView emailView = (TextView) convertView.findViewById(R.id.contact_cell_email_text);
		// Emails of three characters or fewer count as missing and are replaced by an error text;
		// an empty or null email shows the error.
		if (emailText.length() > MIN_EMAIL_TEXT_LENGTH) {
			emailView.setText(emailText);
		} else {
			emailView.setTextColor(STServices.getInstance().getContext().getResources()
					.getColor(R.color.contact_error_text));
			emailView.setText(STServices.getInstance().getContext().getString(R.string.email_is_missing));
		}
		final ImageView personIconView = (ImageView) convertView.findViewById(R.id.contact_cell_person_icon);
		// When there is no photo URI, or the image set from it leaves no drawable, the default
		// contact icon is shown instead.
		Uri photo = this.contactManager.getPhoto(position);
		if (photo != null) {
			personIconView.setImageURI(photo);
			try {
				// fails when the photo could not be loaded from the URI
				personIconView.getDrawable().toString();
			} catch (final NullPointerException e) {
				personIconView.setImageResource(R.drawable.contact_icon);
			}
		} else {
			personIconView.setImageResource(R.drawable.contact_icon);
		}
		return convertView;
	}
}
