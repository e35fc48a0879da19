/*
 * Shows the header of a workout details list: the sport type's icon and its name. The icon view is
 * forced to a fixed square size and given the remote icon URI, with the locally known activity
 * icon as its placeholder. The item reports itself as not enabled.
 */
package ch.ergon.feature.workout.newgui.details;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ergon.core.gui.controls.STDetailsItem;
import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.feature.activity.STActivity;
import ch.ergon.feature.activity.STActivityManager;

import com.quentiq.tracker.R;

public class STDetailsSportTypeItem extends STDetailsItem {

    private static final int SPORT_TYPE_ICON_SIZE_PX = 150;
    private STActivity activity;

    public STDetailsSportTypeItem(Context context, STActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public View inflateView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.workout_details_header_view, null);
    }

    @Override
    public void updateView(View view) {
        STRemoteImage image = (STRemoteImage) view.findViewById(R.id.icon_activity);
        // 150 raw pixels on each side, not scaled by screen density, and this replaces whatever
        // layout params the XML set.
        image.setLayoutParams(new RelativeLayout.LayoutParams(SPORT_TYPE_ICON_SIZE_PX, SPORT_TYPE_ICON_SIZE_PX));

        // The icon from the activity manager is passed along with the remote URI, so the image
        // view has something to show besides the remote image.
        Drawable placeHolder = STActivityManager.getInstance().getActivityIcon(activity);
        String iconUri = activity.getIconUri();
        image.setImageUri(iconUri, placeHolder);

        TextView activityName = (TextView) view.findViewById(R.id.activity_name);
        activityName.setText(activity.getText());
    }
}
