/*
 * Renders inbox messages as list rows, each with an unread marker, a type icon, a title and a
 * time. Row views are reused through a holder kept in the view's tag. The icon is drawn in grey
 * when messageIsNotReady reports its type as not one of the listed handled types. One grey filter
 * is built in the constructor and shared by every row.
 */
package ch.ergon.feature.inbox.newgui.adapters;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.core.utils.DateUtils;
import ch.ergon.feature.inbox.entity.STInboxMessage;
import ch.ergon.feature.inbox.utils.STInboxMessageResourceFactory;

import com.quentiq.tracker.R;

public class STInboxListAdapter extends ArrayAdapter<STInboxMessage> {

    /**
     * A saturation of 0 removes all colour, so any icon given this filter is drawn in shades of
     * grey.
     */
    private ColorMatrixColorFilter greyFilter;

    public STInboxListAdapter(Context context) {
        // Resource id 0 is passed because getView inflates its own row layout and never relies on
        // ArrayAdapter's default view creation.
        super(context, 0);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        greyFilter = new ColorMatrixColorFilter(matrix);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // child views are cached once; recycled rows reuse that holder instead of calling
        // findViewById again.
        if (convertView == null) {
            convertView = View.inflate(this.getContext(), R.layout.inbox_list_item, null);
            holder = new ViewHolder();
            holder.readIndicator = (ImageView) convertView.findViewById(R.id.inbox_read_indicator);
            holder.messageIcon = (ImageView) convertView.findViewById(R.id.inbox_message_icon);
            holder.messageTitle = (TextView) convertView.findViewById(R.id.inbox_message_title);
            holder.messageTime = (TextView) convertView.findViewById(R.id.inbox_message_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        STInboxMessage message = getItem(position);
        if (message.isRead()) {
            // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows stay
            // aligned.
            holder.readIndicator.setVisibility(View.INVISIBLE);
        } else {
            holder.readIndicator.setVisibility(View.VISIBLE);
        }
        Drawable d = getContext().getResources().getDrawable(STInboxMessageResourceFactory.getInboxIconResource(message));
        if (messageIsNotReady(message)) {
            // mutate() makes the filter change only this drawable rather than every drawable
            // loaded from the same resource; each branch sets the filter state explicitly.
            d.mutate().setColorFilter(greyFilter);
        } else {
            d.mutate().clearColorFilter();
        }
        holder.messageIcon.setImageDrawable(d);
        holder.messageTitle.setText(message.getSummary().getTranslatedText().getText());
        holder.messageTime.setText(DateUtils.formatDateTimeDMHmFromSeconds(message.getDate()));
        return convertView;
    }

    /**
     * The listed types return false and are drawn in full colour; any other type, including one
     * added to the enum later, falls to default and is drawn grey. For example, FRIEND_REQUEST
     * gives false, while CHALLENGE_INVITATION_RESPONSE is not listed and gives true.
     */
    private boolean messageIsNotReady(STInboxMessage message) {
        switch (message.getType()) {
            case STRESS_INACTIVITY:
            case STRESS_HIGH_ALERT:
            case CONFIRM_EMAIL:
            case CHALLENGE_RANKING_UPDATE:
            case CHALLENGE_FINISHED:
            case CHALLENGE_ENDING:
            case CHALLENGE_BEGIN:
            case CHALLENGE_INVITATION:
            case FRIEND_REQUEST:
            case NEWS_COMMENTED:
            case NUTRITION_QUESTION_SET:
            case STRESS_QUESTION_SET:
            case VOICE_RECORDING_PROMPT:
            case HRV_PROMPT:
            case NEW_ACHIEVEMENT:
                return false;
            default:
                return true;
        }
    }

    /**
     * Holds the row's child views so a recycled row can be bound without looking them up again.
     */
    private static class ViewHolder {
        ImageView readIndicator;
        ImageView messageIcon;
        TextView messageTitle;
        TextView messageTime;
    }

}
