/*
 * Fills inbox list rows from an items source that provides both the row count and each message,
 * while the adapter's own ArrayAdapter list is left empty. For each position it reuses or inflates
 * a row and sets the icon, title, short summary and a smart date string through the resource
 * factory and utilities. Unread messages get the unread text styles. Read messages get the plain
 * styles, plus a pending-upload label when they have a question set or an upload is in progress.
 * Rows alternate between even and odd backgrounds.
 */
package ch.ergon.feature.inbox.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ch.ergon.core.gui.adapters.STAdapterItemsSource;
import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.inbox.communication.STUploadAnswerManager;
import ch.ergon.feature.inbox.entity.STInboxMessage;
import ch.ergon.feature.inbox.utils.STInboxMessageResourceFactory;

import com.quentiq.tracker.R;

import java.util.Date;

public class STInboxMessagesAdapter extends ArrayAdapter<STInboxMessage>
{
	/**
	 * Message dates are stored in seconds, and java.util.Date expects milliseconds, so 1500
	 * seconds becomes 1,500,000 ms.
	 */
	private static final long MILLIES_IN_SECOND = 1000L;

	private final LayoutInflater inflater;

	/**
	 * Nothing is added to the adapter's own list here, so getCount and getView read from this
	 * source instead of the inherited storage.
	 */
	private final STAdapterItemsSource<STInboxMessage> itemsSource;

	public STInboxMessagesAdapter(final Context context, final STAdapterItemsSource<STInboxMessage> itemsSource)
	{
		super(context, android.R.id.empty);
		this.itemsSource = itemsSource;
		// The inflater comes from the context held by STServices rather than from the
		// constructor's context argument.
		inflater = (LayoutInflater) STServices.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return itemsSource.getItemsCount();
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
		// A non-null convertView is a recycled row from the list and is refilled in place; a new
		// row is inflated only when none is given.
		View row = convertView;
		if (row == null)
		{
			row = inflater.inflate(R.layout.inbox_message_cell, null);
		}
		STRemoteImage imageView = (STRemoteImage) row.findViewById(R.id.inbox_icon);
		TextView sender = (TextView) row.findViewById(R.id.sender);
		TextView datetime = (TextView) row.findViewById(R.id.datetime);
		TextView summary = (TextView) row.findViewById(R.id.summary);
		TextView uploadStatus = (TextView) row.findViewById(R.id.upload_status);

		STInboxMessage currentMsg = itemsSource.getItem(position);
		imageView.setImageResource(STInboxMessageResourceFactory.getInboxIconResource(currentMsg));
		sender.setText(STInboxMessageResourceFactory.getInboxMessageTitle(getContext(), currentMsg));
		datetime.setText(STUtils.getSmartDateString(new Date(currentMsg.getDate() * MILLIES_IN_SECOND)));
		summary.setText(STInboxMessageResourceFactory.getInboxMessageShortInformation(getContext(), currentMsg));

		// A recycled row may still show the pending label from an earlier message, so it is
		// cleared before the read checks run.
		uploadStatus.setText("");

		if (!currentMsg.isRead())
		{
			applyStyle(R.style.InboxMessageLabel_Unread, sender, datetime);
			applyStyle(R.style.InboxMessageLabel_SubText_Unread, summary);
		}
		else
		{
			applyStyle(R.style.InboxMessageLabel, sender, datetime);
			applyStyle(R.style.InboxMessageLabel_SubText, summary);
			// Only read messages can show the pending label: either a question set exists or the
			// upload manager reports an upload for this message id.
			if (currentMsg.isQuestionSet() || STUploadAnswerManager.getInstance().isUploading(currentMsg.getId()))
			{
				uploadStatus.setText(R.string.upload_pending);
			}
		}

		// Even positions (0, 2, 4…) get the even background and odd ones the odd background, so
		// position 3 uses activity_row_bg_odd.
		if (position % 2 == 0)
		{
			row.setBackgroundResource(R.drawable.activity_row_bg_even);
		}
		else
		{
			row.setBackgroundResource(R.drawable.activity_row_bg_odd);
		}

		return row;
	}

	/**
	 * Applies the same text appearance to every view passed in, so one call can restyle sender and
	 * datetime together.
	 */
	private void applyStyle(final int styleResId, final TextView... views)
	{
		for (int i = 0; i < views.length; i++)
		{
			views[i].setTextAppearance(getContext(), styleResId);
		}
	}
}
