/*
 * Fills each row of a friends list with one friend's name, a padded, rounded score and an avatar.
 * getView inflates the row layout once and caches its child views in a FriendsHolder stored as the
 * view tag. It then rebinds that holder on every call, recycled rows included. The row whose
 * userRef matches the signed-in account gets a highlighted style, and every other row is reset to
 * the normal style, because a recycled view keeps whatever colours it had last.
 */
package ch.ergon.feature.friends.gui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.feature.accountInfo.storage.STAccountInfoSettings;
import ch.ergon.feature.friends.communication.STFriendsListResponse;

import com.quentiq.tracker.R;

public class STFriendsOverviewAdapter extends ArrayAdapter<STFriendsListResponse.STFriend> {

    /**
     * Kept for resource lookups while binding; it is the same context handed to the base adapter.
     */
    private Context context = null;

    public STFriendsOverviewAdapter(final Context context) {
        // Resource id 0 is passed because getView inflates its own layout instead of using the
        // base adapter's default row view.
        super(context, 0);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row pays for inflation and the findViewById lookups; a recycled row reuses
        // the holder from its tag.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.friends_list_item, null);
            final FriendsHolder holder = new FriendsHolder();
            holder.friendThumb = (STRemoteImage) convertView.findViewById(R.id.friend_thumb);
            holder.friendName = (TextView) convertView.findViewById(R.id.friend_name_text);
            holder.hScore = (TextView) convertView.findViewById(R.id.friend_hs_text);
            holder.hSIcon = (ImageView) convertView.findViewById(R.id.friend_hs_icon);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.friend_item_main_layout);

            convertView.setTag(holder);
        }
        FriendsHolder holder = (FriendsHolder) convertView.getTag();
        STFriendsListResponse.STFriend currentFriendItem = getItem(position);
        if(currentFriendItem != null){
            holder.friendName.setText(currentFriendItem.getFirstName() + " " + currentFriendItem.getLastName());   
            final Double hS = currentFriendItem.gethScore();
            // A score of -1 or below means no score, so the text becomes three spaces and a grey
            // alert icon is shown. Otherwise 72.5 rounds to 73 and is padded to " 73".
            if (hS > -1) {
                final int hSInt = (int) Math.round(hS);
                holder.hScore.setText(fixStringLength(String.valueOf(hSInt)));
                holder.hSIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.friend_hs_icon));
            } else {
                holder.hScore.setText("   ");
                holder.hSIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.grey_alert_icon));
            }
            // The placeholder drawable is set before the picture address, built from the friend's
            // userRef, is handed to the remote image view.
            holder.friendThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.friend_request_details_icon_male));
            final String avatarURI = String.format("https://www.health-service.example//restapi/users/%1$s/picture",
                                                   currentFriendItem.getUserRef());
            holder.friendThumb.setImageUri(avatarURI);
        }
        // Runs after the score block, so the icon chosen there is replaced: the user's own row
        // gets a white icon, and other rows get the same score-dependent icon again.
        if (currentFriendItem.getUserRef().equals(STAccountInfoSettings.getInstance(context).getUserRef())) {
            holder.mainLayout.setBackgroundResource(R.drawable.friends_item_focused_state);
            holder.friendName.setTextColor(getContext().getResources().getColor(R.color.white));
            holder.hScore.setTextColor(getContext().getResources().getColor(R.color.white));
            holder.hSIcon.setImageResource(R.drawable.hs_white_icon);
        } else {
            holder.mainLayout.setBackgroundResource(R.drawable.friends_item_normal_state);
            holder.friendName.setTextColor(getContext().getResources().getColor(R.color.text_grey));
            holder.hScore.setTextColor(getContext().getResources().getColor(R.color.text_grey));
            holder.hSIcon.setImageResource(currentFriendItem.gethScore() > -1 ? R.drawable.friend_hs_icon : R.drawable.grey_alert_icon);
        }
        return convertView;
    }

    public static class FriendsHolder {
        public STRemoteImage friendThumb;
        public TextView friendName;
        public TextView hScore;
        public ImageView hSIcon;
        public LinearLayout mainLayout;
    }
    
    /**
     * Left-pads with spaces to a width of three so scores line up. "" gives three spaces and "7"
     * gives "  7"; strings of three or more characters are returned unchanged.
     */
    private String fixStringLength(final String hScore){
        String result = hScore;
        if(result.length() == 0){
            result = "   ";
        }else if(result.length() == 1){
            result = "  "+result;
        }else if(result.length() == 2){
            result = " "+result;
        }
        return result;
    }
}
