/*
 * Lists every workout known to the workout manager, one row each, showing start time, activity,
 * distance or energy, duration, upload state and an activity icon. Counts and rows are read from
 * the manager on every call instead of being cached, so the list follows the manager once it
 * redraws. Positions past the manager's count are drawn as empty placeholder rows. The date label
 * turns today's and yesterday's workouts into relative labels.
 */
package ch.ergon.feature.workout.gui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.STApplication;
import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.activity.STActivityManager;
import ch.ergon.feature.workout.STWorkoutManager;
import ch.ergon.feature.workout.STWorkoutUploadStatus;
import ch.ergon.feature.workout.entity.STWorkout;

import com.quentiq.tracker.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class STWorkoutTableAdapter extends BaseAdapter
{
   /**
    * Start dates are stored in seconds and multiplied by this factor to get the milliseconds that
    * Date and SimpleDateFormat expect.
    */
   private static final long MILLIS_PER_SECOND = 1000L;
   private static final int ANIMATION_DURATION_MILLIS = 500;

   private Context context;

   public STWorkoutTableAdapter()
   {
      context = STServices.getInstance().getContext();
   }

   @Override
   public int getCount()
   {
      return STWorkoutManager.getInstance().getNumberOfWorkouts();
   }

   @Override
   public Object getItem(int position)
   {
      return STWorkoutManager.getInstance().getWorkout(position);
   }

   @Override
   public long getItemId(int position)
   {
      return position;
   }

   @Override
   public boolean areAllItemsEnabled()
   {
      // Returning false makes ListView ask isEnabled per position instead of treating every row as
      // selectable.
      return false;
   }

   /**
    * Builds the context menu header as the activity name followed by the start time. For example,
    * a workout started at 10:00 gives "Name (10:00)". It returns null when there is no workout at
    * that position.
    */
   public String getContextMenuTitle(int position)
   {
      STWorkout workout = (STWorkout) getItem(position);
      String title;
      if (workout != null)
      {
         SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");

         String activityName = workout.getActivity().getText();

         // SimpleDateFormat.format accepts a Number as epoch milliseconds, so the seconds are
         // scaled before formatting.
         String workoutTime = timeFormatter.format(Long.valueOf(workout.getStartedDate().longValue() * MILLIS_PER_SECOND));
         title = String.format("%1$s (%2$s)", activityName, workoutTime);
      }
      else
         title = null;

      return title;
   }

   @Override
   public View getView(int position, View view, ViewGroup parent)
   {
      if (view == null)
         view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.workout_table_cell, null);

      // Placeholder rows hide every child and clear the icon animation, because a recycled view
      // may come from a running workout that was blinking.
      if (position >= STWorkoutManager.getInstance().getNumberOfWorkouts())
      {
         view.findViewById(R.id.workout_table_time).setVisibility(View.INVISIBLE);
         view.findViewById(R.id.workout_table_activity).setVisibility(View.INVISIBLE);
         ImageView iconImageView = (ImageView) view.findViewById(R.id.workout_table_icon);
         iconImageView.setVisibility(View.INVISIBLE);
         iconImageView.setAnimation(null);
         view.setBackgroundResource(R.drawable.activity_row_empty);
         view.findViewById(R.id.workout_table_distance).setVisibility(View.INVISIBLE);
         view.findViewById(R.id.workout_table_duration).setVisibility(View.INVISIBLE);
         view.findViewById(R.id.workout_table_cell_upload_status).setVisibility(View.INVISIBLE);
      }
      else
      {
         // Everything is made visible again since the recycled view may have been a placeholder
         // row.
         view.findViewById(R.id.workout_table_time).setVisibility(View.VISIBLE);
         view.findViewById(R.id.workout_table_activity).setVisibility(View.VISIBLE);
         view.findViewById(R.id.workout_table_icon).setVisibility(View.VISIBLE);
         view.findViewById(R.id.workout_table_distance).setVisibility(View.VISIBLE);
         view.findViewById(R.id.workout_table_duration).setVisibility(View.VISIBLE);
         view.findViewById(R.id.workout_table_cell_upload_status).setVisibility(View.VISIBLE);

         STWorkout workout = STWorkoutManager.getInstance().getWorkout(position);

         TextView text = (TextView) view.findViewById(R.id.workout_table_time);
         Date date = new Date(workout.getStartedDate().longValue() * MILLIS_PER_SECOND);
         String workoutDate = getWorkoutDate(date);
         text.setText(workoutDate); // e.g. Mon 20/Apr 10:00

         text = (TextView) view.findViewById(R.id.workout_table_activity);
         text.setText(workout.getActivity().getText());

         text = (TextView) view.findViewById(R.id.workout_table_distance);
         if (!workout.isGPSWorkout())
         {
            // Non-GPS workouts have no distance, so the energy is shown instead. Math.rint rounds
            // half to even, so 2.5 kcal shows as 2 and 3.5 shows as 4.
            int kcal = (int) Math.rint(workout.getLastEnergy());
            text.setText(kcal + " kcal");
         }
         else 
         {
            text.setText(workout.getFormattedDistance() + " " + STUtils.getDistanceKMLabel(STApplication.getUserSettings().getSelectedUnitSystem()));
         }    
         
         text = (TextView) view.findViewById(R.id.workout_table_duration);
         String time = STUtils.getTimeFromSeconds(workout.getElapsedTime());
         text.setText(time);
         
         text = (TextView) view.findViewById(R.id.workout_table_cell_upload_status);
         // Any other status clears the text so a recycled row does not keep an earlier row's
         // label.
         if(workout.getUploadStatus() == STWorkoutUploadStatus.uploadPending) {
            text.setText(context.getString(R.string.upload_pending));
         } else {
            text.setText("");
         }

         ImageView imageView = (ImageView) view.findViewById(R.id.workout_table_icon);

         if (workout.isRunning())
         {
            // The icon fades from opaque to transparent over 500 ms and then reverses forever,
            // giving a one-second blink while the workout is running.
            Animation animation = new AlphaAnimation(1, 0);
            animation.setDuration(ANIMATION_DURATION_MILLIS);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);

            imageView.setAnimation(animation);
         }
         else
            imageView.setAnimation(null);

         Drawable drawable = STActivityManager.getInstance().getActivityIcon(workout.getActivity());

         imageView.setImageDrawable(drawable);
         // This overrides the VISIBLE set above, so a missing icon leaves an empty slot.
         if (drawable != null)
            imageView.setVisibility(View.VISIBLE);
         else
            imageView.setVisibility(View.INVISIBLE);

         // Rows alternate backgrounds: position 0 is even, position 1 odd.
         if (position % 2 == 0)
            view.setBackgroundResource(R.drawable.activity_row_bg_even);
         else
            view.setBackgroundResource(R.drawable.activity_row_bg_odd);
      }
      return view;
   }

   /**
    * Turns the start time into "Today HH:mm" or "Yesterday HH:mm" using the localized labels, and
    * into weekday, day, month and time otherwise. Subtracting one DATE rolls across month and year
    * ends, so on 1 January yesterday is 31 December of the previous year.
    */
   private String getWorkoutDate(Date workoutDate)
   {
      Calendar today = Calendar.getInstance();
      Calendar yesterday = Calendar.getInstance();
      yesterday.add(Calendar.DATE, -1);

      String date = "";
      if (isSameDay(workoutDate, today))
      {         
         // The leading space in the pattern separates the time from the label.
         SimpleDateFormat timeFormatter = new SimpleDateFormat(" HH:mm");//e.g. Today 10:00
         date = STServices.getInstance().getContext().getString(R.string.any_todayLabel_title) + timeFormatter.format(workoutDate);
      }
      else if (isSameDay(workoutDate, yesterday))
      {
         SimpleDateFormat timeFormatter = new SimpleDateFormat(" HH:mm");//e.g. Yesterday 10:00
         date = STServices.getInstance().getContext().getString(R.string.any_yesterdayLabel_title) + timeFormatter.format(workoutDate);
      }
      else
      {   
         SimpleDateFormat timeFormatter = new SimpleDateFormat("E dd/MMM HH:mm");//e.g. Mon 20/Apr 10:00
         date = timeFormatter.format(workoutDate);
      }

      // The first character is upper-cased because the pattern's weekday name or the label may
      // begin in lower case in some locales.
      date = date.substring(0, 1).toUpperCase() + date.substring(1, date.length());
      return date;
      
   }

   // Compares year and day of year, not only the day of the month
   private static boolean isSameDay(Date date, Calendar day)
   {
      // The calendar uses the default time zone, like today and yesterday in the caller, so both
      // dates are compared in local time.
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      return calendar.get(Calendar.YEAR) == day.get(Calendar.YEAR)
            && calendar.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
   }
}
