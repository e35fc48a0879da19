/*
 * Pages through a workout's photos, taken either from a workout found by its start date or, when
 * no workout matches, from a list of URLs passed in the launch intent. Both sources are wrapped as
 * IWorkoutPicture objects for one adapter, so the pager and page indicator behave the same for
 * each. Tapping a photo or the pager opens a management dialog, but only for a local workout:
 * uploaded photos can only be shared, while the others can be deleted or shared. A delete updates
 * the workout, notifies workout observers, and then updates the adapter, the indicator and the
 * empty label, in that order.
 */
package ch.ergon.feature.workout.newgui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import ch.ergon.core.gui.widget.SimpleViewPagerIndicator;
import ch.ergon.core.storage.DAO.DBWorkoutPhoto;
import ch.ergon.core.storage.STSecureStorageManager;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.workout.STWorkoutEvent;
import ch.ergon.feature.workout.STWorkoutEventManager;
import ch.ergon.feature.workout.STWorkoutManager;
import ch.ergon.feature.workout.entity.IWorkoutPicture;
import ch.ergon.feature.workout.entity.STWorkout;
import ch.ergon.feature.workout.newgui.adapter.STPhotoGalleryAdapterNew;

import com.quentiq.tracker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class STPhotoGalleryNew extends Activity {

    private STPhotoGalleryAdapterNew adapter;

    private TextView emptyText;

    private SimpleViewPagerIndicator pageIndicator;

    private STWorkout workout;

    private ViewPager viewPager;

    /**
     * Intent extra keys shared by startActivity and onCreate, and KEY_WORKOUT_ID carries a workout
     * start date rather than an id.
     */
    private static final String KEY_URLS = "urls";

    private static final String KEY_INITIAL_POSITION = "init_pos";

    private static final String KEY_WORKOUT_ID = "workout_id";

    /**
     * Start date read from the intent, and the key used to look up the local workout.
     */
    private long workoutStartedDate;

    /**
     * Open the photo gallery screen. If a workout id is provided, this is used to pull the pictures from
     * local storage, if not, the list of urls provided is used for pulling the pictures out of the cloud
     * 
     * @param context the calling context
     * @param workoutStartDate the workout start date that the pictures are asociated to, if applicable
     * @param url2 the list of urls provided for retrieving the picture, if applicable
     * @param initialPosition the position in the list of pictures where the gallery should be positioned initially
     */
    public static void startActivity(Context context, long workoutStartDate, ArrayList<String> url2,
            int initialPosition) {
        // All three extras are always put, so onCreate picks the source by whether the date
        // resolves to a workout, not by which extras are present.
        Intent galleryIntent = new Intent(context, STPhotoGalleryNew.class);
        galleryIntent.putExtra(KEY_WORKOUT_ID, workoutStartDate);
        galleryIntent.putStringArrayListExtra(KEY_URLS, url2);
        galleryIntent.putExtra(KEY_INITIAL_POSITION, initialPosition);
        context.startActivity(galleryIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_galery_view_new);

        emptyText = (TextView) findViewById(R.id.empty_gallery_label);
        viewPager = (ViewPager) findViewById(R.id.photo_pager);

        // Falls back to -1 when the extra is absent.
        workoutStartedDate = getIntent().getLongExtra(KEY_WORKOUT_ID, -1);

        workout = STWorkoutManager.getInstance().getWorkoutbyStartedDate(workoutStartedDate);

        // If the workout id is informed, the gallery is being opened in the internal storage, otherwise
        // the images are loaded via url
        if (workout != null) {
            // Local mode wraps the photos in the workout's own list order, so a pager position
            // equals an index into workout.getWorkoutPhotos(), which openPhotoMenu and the delete
            // path rely on.
            adapter = new STPhotoGalleryAdapterNew(this, getPictureList(workout));
        } else {
            // URL mode requires the intent to carry a URL list, because getPictureList iterates it
            // directly.
            ArrayList<String> urls = getIntent().getStringArrayListExtra(KEY_URLS);
            adapter = new STPhotoGalleryAdapterNew(this, getPictureList(urls));
        }

        adapter.setOnPhotoSelectedListener(new STPhotoGalleryAdapterNew.OnPhotoSelectedListener() {

            @Override
            public void onPhotoSelected(View view, int position) {
                openPhotoMenu(position);
            }
        });

        viewPager.setAdapter(adapter);

        pageIndicator = (SimpleViewPagerIndicator) findViewById(R.id.photo_page_indicator);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.notifyDataSetChanged();

        // Tapping the pager itself opens the menu for the page currently shown.
        viewPager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openPhotoMenu(viewPager.getCurrentItem());
            }
        });

        // Applied after the adapter and indicator are set up, and defaults to the first page.
        viewPager.setCurrentItem(getIntent().getIntExtra(KEY_INITIAL_POSITION, 0));
    }

    /**
     * Each wrapper calls its DBWorkoutPhoto at every access instead of copying values, reports no
     * URL, and returns the workout's start date.
     */
    private ArrayList<IWorkoutPicture> getPictureList(final STWorkout aWorkout) {
        ArrayList<IWorkoutPicture> wrappers = new ArrayList<IWorkoutPicture>();

        List<DBWorkoutPhoto> workoutPhotos = aWorkout.getWorkoutPhotos();
        int size = workoutPhotos.size();

        for (int i = 0; i < size; i++) {
            final DBWorkoutPhoto dbPhoto = workoutPhotos.get(i);
            IWorkoutPicture wrapper = new IWorkoutPicture() {

                @Override
                public boolean isUploaded() {
                    return dbPhoto.getUploaded();
                }

                @Override
                public String getPictureUrl() {
                    return null;
                }

                @Override
                public String getImageBase64() {
                    return dbPhoto.getImageBase64();
                }

                @Override
                public long getWorkoutStartDate() {
                    return aWorkout.getStartedDate();
                }
            };
            wrappers.add(wrapper);
        }

        return wrappers;
    }

    /**
     * URL pictures always report uploaded, carry no Base64 data and return 0 as their start date.
     */
    private ArrayList<IWorkoutPicture> getPictureList(List<String> urls) {
        ArrayList<IWorkoutPicture> wrappers = new ArrayList<IWorkoutPicture>();

        for (String url : urls) {
            // Copy of the current URL, captured by the anonymous wrapper below.
            final String url2 = url;
            wrappers.add(new IWorkoutPicture() {

                @Override
                public boolean isUploaded() {
                    return true;
                }

                @Override
                public String getPictureUrl() {
                    return url2;
                }

                @Override
                public String getImageBase64() {
                    return null;
                }

                @Override
                public long getWorkoutStartDate() {
                    return 0;
                }
            });
        }

        return wrappers;
    }

    /**
     * Open the menu with the options to manage the photo.
     * 
     * @param position the position of the photo
     */
    public void openPhotoMenu(final int position) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.workout_photo_management));

        // In URL mode no workout exists, so no dialog is shown.
        if (workout != null) {
            String[] actions;
            DialogInterface.OnClickListener actionListener;
            // The uploaded flag is read from the workout's list at the adapter position, which
            // stays aligned only because deletes remove the same index from both.
            final Boolean isPhotoUploaded = workout.getWorkoutPhotos().get(position).getUploaded();

            if (isPhotoUploaded) {
                actions = new String[] { getString(R.string.share) };
                actionListener = new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // share
                        sharePhotoInPosition(position);
                    }

                };
            } else {
                // Item order matters, because the listener below maps id 0 to delete and id 1 to
                // share.
                actions = new String[] { getString(R.string.gallery_action_delete), getString(R.string.share) };
                actionListener = new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        if (id == 0) {
                            // delete
                            workout.deleteWorkoutPhoto(position);
                            // Observers are told after the workout has dropped the photo, so they
                            // already see it gone.
                            STWorkoutEventManager.notifyWorkoutObservers(STWorkoutEvent.workoutPhoto);

                            // The adapter then drops the same index and the indicator is
                            // refreshed, and once no photos remain the empty label becomes
                            // visible.
                            adapter.removeItem(position);
                            pageIndicator.notifyDataSetChanged();
                            if (adapter.getCount() == 0) {
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        } else if (id == 1) {
                            // share
                            sharePhotoInPosition(position);
                        }
                    }
                };
            }

            dialog.setItems(actions, actionListener);

            // Cancel only closes the dialog, with no change to the photos.
            dialog.setNeutralButton(getString(R.string.any_cancelButton_title), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }

    // share an uploaded photo in a given position
    private void sharePhotoInPosition(int position) {

        // Storage path of the image for this workout and position, turned into a file: URI for the
        // share intent.
        String photoName = STSecureStorageManager.getInstance().getFullImagePath(workout, position);

        Uri uri = Uri.parse("file:" + File.separator + photoName);
        File file = new File(uri.getPath());

        if (file.exists()) {
            STLog.d("File exists");
        }

        // Hands the URI to another app through ACTION_SEND with the image/jpeg type.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(intent);
    }
}
