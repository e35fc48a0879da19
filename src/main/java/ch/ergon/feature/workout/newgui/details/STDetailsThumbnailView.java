/*
 * Shows a workout's pictures as thumbnails and opens a photo gallery when one is tapped. Pictures
 * with a URL are added by URL. Those without one are decoded from base64 at thumbnail size. The
 * gallery receives every picture's URL together with the tapped position and the workout start
 * date.
 */
package ch.ergon.feature.workout.newgui.details;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import ch.ergon.core.gui.STGUIUtils;
import ch.ergon.core.gui.controls.STDetailsItem;
import ch.ergon.feature.workout.entity.IWorkoutPicture;
import ch.ergon.feature.workout.newgui.STPhotoGalleryNew;
import ch.ergon.feature.workout.newgui.cockpit.STWorkoutDetailsThumbnailsHolder;

import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.List;

public class STDetailsThumbnailView extends STDetailsItem {

    private static final int MAX_THUMBNAIL_COUNT = 4;
    private long workoutStartDate;
    private List<IWorkoutPicture> pictures;

    public STDetailsThumbnailView(Context context, long workoutStartDate, List<IWorkoutPicture> pictures) {
        super(context);
        this.workoutStartDate = workoutStartDate;
        this.pictures = pictures;
    }

    @Override
    public View inflateView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.workout_details_thumbnail_view, null);

        return view;
    }

    @Override
    public void updateView(View view) {
        STWorkoutDetailsThumbnailsHolder thumbnailHolder = (STWorkoutDetailsThumbnailsHolder) view.findViewById(R.id.thumbnails_holder);

        // show total thumbnails numbers
        STWorkoutDetailsThumbnailsHolder.ThumbnailClickListener thumbnailListener = new STWorkoutDetailsThumbnailsHolder.ThumbnailClickListener() {
            @Override
            public void onThumbnailClicked(View v, int position) {
                // open all images
                ArrayList<String> urls = new ArrayList<String>();
                for (IWorkoutPicture picture : pictures) {
                    urls.add(picture.getPictureUrl());
                }

                STPhotoGalleryNew.startActivity(getContext(), workoutStartDate, urls, position);
            }
        };

        // Hands the holder the limit of 4 together with the click listener before any thumbnail is
        // added.
        thumbnailHolder.setThumbnailCount(MAX_THUMBNAIL_COUNT, thumbnailListener);

        int size = pictures.size();
        for (int i = 0; i < size; i++) {
            String url = pictures.get(i).getPictureUrl();
            if (!TextUtils.isEmpty(url)) {
                // The picture's index is passed as the position, so taps report indices in the
                // picture list.
                thumbnailHolder.addThumbnail(url, i, 0);
            } else {
                Bitmap bmp = STGUIUtils.getBitmapFromBase64(pictures.get(i).getImageBase64(), STGUIUtils.getThumbnailSizeInPxls());
                // A picture whose base64 data does not decode is skipped, but later pictures keep
                // their own index.
                if (bmp != null) {
                    thumbnailHolder.addThumbnail(bmp, i);
                }
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Replaces the list read by the next updateView and by the click listener already created.
     */
    public void setPictures(List<IWorkoutPicture> pictures) {
        this.pictures = pictures;
    }
}
