/*
 * Collects a workout entered by hand and saves it. onCreate reads the activity from the intent,
 * shows only the value fields that activity supports, and wires date and time pickers to a shared
 * start calendar, a photo picker and the save button. save reads every field through getValue,
 * rejects a zero duration and distances faster than the activity allows, then builds, finishes and
 * stores the workout through the workout manager and opens the workouts screen. A picked photo
 * arrives in onActivityResult, is scaled and turned upright, and is kept as a Base64 JPEG until
 * save.
 */
package ch.ergon.feature.manualEntry.newgui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import ch.ergon.STApplication;
import ch.ergon.core.gui.STGUIUtils;
import ch.ergon.core.gui.STToastHelper;
import ch.ergon.core.gui.activities.BaseActivity;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.core.utils.STBase64Utils;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.activity.STActivity;
import ch.ergon.feature.manualEntry.ui.STThumbnailHolder;
import ch.ergon.feature.settings.STUserSettings;
import ch.ergon.feature.webtrends.STActionEvent;
import ch.ergon.feature.webtrends.STScreenViewEvent;
import ch.ergon.feature.webtrends.STWebtrendsHelper;
import ch.ergon.feature.workout.STWorkoutManager;
import ch.ergon.feature.workout.entity.STSupportedWorkoutFields;
import ch.ergon.feature.workout.entity.STWorkout;

import com.quentiq.tracker.R;

import java.util.Calendar;

/**
 * Form to enter a finished workout by hand: start, duration, the values the activity supports and
 * one photo.
 */
public class STManualEntryActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult to recognise the photo pick.
     */
    private static final int REQUEST_PHOTO = 1;

    private STActivity activity;
    /**
     * Starts at the current time; the pickers change only its date or only its hour and minute,
     * keeping the other part.
     */
    private final Calendar start = Calendar.getInstance();
    private STUserSettings.UnitSystem unitSystem;
    private STThumbnailHolder thumbnail;
    /**
     * Null means no photo; a new pick replaces the old one, so at most one photo is saved.
     */
    private String photoBase64;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_entry_activity);
        // The intent must carry the activity under this key, since the title, fields, speed check
        // and workout all use it.
        activity = (STActivity) getIntent().getExtras().getSerializable("workout_activity");
        // Read once, so every unit label and conversion on this screen uses the same system.
        unitSystem = STApplication.getUserSettings().getSelectedUnitSystem();
        actionBar.setTitle(activity.getText());

        // Hidden fields still exist and are read by save, but getValue returns 0 for them.
        showField(R.id.manual_entry_distance, STSupportedWorkoutFields.distance, R.string.manual_entry_distance,
                STUtils.getDistanceKMLabel(unitSystem));
        showField(R.id.manual_entry_ascent, STSupportedWorkoutFields.ascent, R.string.manual_entry_ascent,
                STUtils.getDistanceMeterLabel(unitSystem));
        showField(R.id.manual_entry_descent, STSupportedWorkoutFields.descent, R.string.manual_entry_descent,
                STUtils.getDistanceMeterLabel(unitSystem));
        showField(R.id.manual_entry_energy, STSupportedWorkoutFields.energy, R.string.manual_entry_energy,
                getString(R.string.unit_energy));
        showField(R.id.manual_entry_heart_rate, STSupportedWorkoutFields.heart_rate, R.string.manual_entry_heart_rate,
                getString(R.string.unit_heart_rate));

        final Button dateButton = (Button) findViewById(R.id.manual_entry_date);
        final Button timeButton = (Button) findViewById(R.id.manual_entry_time);
        // Called before any pick, so the buttons show the current date and time from the start.
        updateStartButtons();
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(STManualEntryActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The picker's month is zero-based, like Calendar's, so it is passed
                        // through unchanged.
                        start.set(year, month, day);
                        updateStartButtons();
                    }
                }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(STManualEntryActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        start.set(Calendar.HOUR_OF_DAY, hour);
                        start.set(Calendar.MINUTE, minute);
                        updateStartButtons();
                    }
                }, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), DateFormat.is24HourFormat(STManualEntryActivity.this)).show();
            }
        });

        thumbnail = (STThumbnailHolder) findViewById(R.id.manual_entry_photo);
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(intent, REQUEST_PHOTO);
            }
        });
        thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press with no photo shows nothing but still consumes the event.
                if (photoBase64 != null) {
                    new AlertDialog.Builder(STManualEntryActivity.this).setMessage(R.string.delete_manual_entry_picture_confirmation)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    photoBase64 = null;
                                    thumbnail.clear();
                                }
                            }).setNegativeButton(android.R.string.no, null).show();
                }
                // Returning true keeps the long press from also firing the click that opens the
                // picker.
                return true;
            }
        });

        findViewById(R.id.manual_entry_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        STWebtrendsHelper.onScreenView(STScreenViewEvent.MANUAL_ENTRY, null, null);
    }

    @Override
    protected boolean shouldAddWorkoutPlusBeShown() {
        return false;
    }

    private void showField(int editTextId, STSupportedWorkoutFields field, int hintId, String unit) {
        EditText editText = (EditText) findViewById(editTextId);
        editText.setHint(getString(hintId, unit));
        // Visibility follows whether the activity supports the field, and the hint carries the
        // unit, such as the distance label for the chosen unit system.
        editText.setVisibility(activity.hasField(field) ? View.VISIBLE : View.GONE);
    }

    private void updateStartButtons() {
        ((Button) findViewById(R.id.manual_entry_date)).setText(DateFormat.getDateFormat(this).format(start.getTime()));
        ((Button) findViewById(R.id.manual_entry_time)).setText(DateFormat.getTimeFormat(this).format(start.getTime()));
    }

    /**
     * Returns the number in the given field, or 0 when it is empty or hidden.
     */
    private double getValue(int editTextId) {
        EditText editText = (EditText) findViewById(editTextId);
        try {
            // An unparseable entry such as "abc" also yields 0 through the catch.
            return editText.getVisibility() == View.VISIBLE ? Double.parseDouble(editText.getText().toString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void save() {
        // Hours and minutes are truncated to whole numbers, so 1.5 hours counts as 1 hour, and
        // empty boxes count as 0.
        double seconds = STUtils.getElapsedTimeInSeconds((int) getValue(R.id.manual_entry_hours), (int) getValue(R.id.manual_entry_minutes));
        // Rejects a zero duration and keeps the speed division below from running with no time.
        if (seconds <= 0) {
            STToastHelper.toastMessage(this, R.string.manual_entry_no_duration);
            return;
        }
        // Converts the entered distance from the chosen unit system into meters; it is 0 when the
        // field is empty or hidden.
        double meters = STUtils.getDistanceInMeters(getValue(R.id.manual_entry_distance), unitSystem);
        // The sport's speed limit, as in live tracking, tells an impossible distance.
        if (activity.hasSpeedLimitation() && meters / seconds > activity.getMaxSpeedMpS()) {
            // For example, 10 km in 1800 s is about 5.6 m/s; a limit below that rejects the entry,
            // and the message gives the limit per hour in the user's units.
            STToastHelper.toastMessage(this, getString(R.string.speed_limit_notification_description,
                    STUtils.getSpeedPerHour(activity.getMaxSpeedMpS(), unitSystem), STUtils.getSpeedPerHourLabel(unitSystem)));
            return;
        }
        STWorkoutManager manager = STWorkoutManager.getInstance();
        // The workout takes its start from the picked calendar time in milliseconds.
        STWorkout workout = manager.createWorkout(activity, start.getTimeInMillis());
        workout.setManualEntry(true);
        workout.setElapsedTime(seconds);
        workout.setDistance(meters);
        workout.setLastAscent(STUtils.getAscentOrDescentInMeters(getValue(R.id.manual_entry_ascent), unitSystem));
        workout.setLastDescent(STUtils.getAscentOrDescentInMeters(getValue(R.id.manual_entry_descent), unitSystem));
        workout.setLastEnergy(getValue(R.id.manual_entry_energy));
        workout.setHeartRate((int) getValue(R.id.manual_entry_heart_rate));
        if (photoBase64 != null) {
            workout.addWorkoutPhoto(photoBase64);
        }
        workout.finish();
        // finish runs before this, so the finished date set here is the one left on the workout.
        workout.setFinishedDate(workout.getStartedDate() + (long) seconds);
        // The workout is added to the manager and written to the database before the screen moves
        // to the workouts list and closes.
        manager.addWorkout(workout);
        workout.updateWorkoutInDB();
        STWebtrendsHelper.onButtonClick(STActionEvent.MANUAL_ENTRY_SEND);
        MainNavigationActivity.startOpenWorkouts(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves any earlier photo in place.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            try {
                Bitmap bitmap = STGUIUtils.getScaledImage(uri, STGUIUtils.getMaxWorkoutImageSizeInPxls(), getContentResolver());
                String path = STGUIUtils.getImageFilePathFromUri(uri, getContentResolver());
                // Rotation needs the file path to read the orientation; without it the scaled
                // image is kept unrotated.
                if (bitmap != null && path != null) {
                    bitmap = STGUIUtils.rotateBitmap(bitmap, STGUIUtils.getCameraPhotoOrientation(this, path));
                }
                // A failed decode leaves the previous photo and thumbnail unchanged.
                if (bitmap != null) {
                    photoBase64 = STBase64Utils.convertToJPGandEncode64(bitmap);
                    thumbnail.updateThumbnail(bitmap);
                }
            } catch (Exception e) {
                // Any error while reading the image is only logged, and the earlier photo stays.
                e.printStackTrace();
            }
        }
    }
}
