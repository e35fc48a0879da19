/*
 * Decodes every photo of the selected workout into a bitmap when the adapter is built and shows
 * them in gallery cells with each photo's upload state. The bitmaps and the workout's photo
 * records are indexed by the same position in getView, so the two lists must stay aligned. The
 * cell background comes from a styled attribute that is resolved in the constructor.
 */
package ch.ergon.feature.workout.gui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.core.gui.STGUIUtils;
import ch.ergon.core.storage.DAO.DBWorkoutPhoto;
import ch.ergon.feature.workout.STWorkoutManager;

import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.List;

public class STPhotoGalleryAdapter extends BaseAdapter
{
   /**
    * Target decode size in dip, converted to pixels for the current screen before decoding.
    */
   private static final int IMAGE_SIZE_DIP = 300;
   
   private Context context;
   private int mGalleryItemBackground;
   private List<Bitmap> photos;

   public STPhotoGalleryAdapter(Context c)
   {
      this.context = c;
      // Index 0 of the photo_gallery styleable is read with 0 as the fallback when the theme does
      // not set it. The TypedArray is recycled right after that read and is not used again.
      TypedArray attr = c.obtainStyledAttributes(R.styleable.photo_gallery);
      mGalleryItemBackground = attr.getResourceId(0, 0);
      attr.recycle();
      updatePhotos();
   }

   public int getCount()
   {
      return photos.size();
   }

   public Object getItem(int position)
   {
      return photos.get(position);
   }

   public long getItemId(int position)
   {
      return position;
   }
   
   public void removeItem(int position)
   {
      // Only the bitmap is dropped from this adapter. getView still reads upload state from the
      // workout's photo list at the same position, so that list has to lose the same entry.
      photos.remove(position);
      notifyDataSetChanged();
   }
   
   /**
    * Frees every non-null bitmap's pixel memory but leaves the entries in the list. This means
    * getCount is unchanged, and views showing these bitmaps can no longer draw them.
    */
   public void clear()
   {
      int size = photos.size();
      for(int i = 0;i < size;i++)
      {
         Bitmap b = photos.get(i);
         // Null entries are skipped, so a photo that produced no bitmap does not break the loop.
         if(b != null)
         {
            b.recycle();
         }
      }
   }

   public View getView(int position, View convertView, ViewGroup parent)
   {
      // The upload flag is read from the workout's photo at this position, so it relies on that
      // list matching the decoded bitmaps.
      DBWorkoutPhoto photoDB = STWorkoutManager.getInstance().getSelectedWorkout().getWorkoutPhotos().get(position);
      
      if (convertView == null)
         convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.photo_gallery_cell, null);

      ImageView imageView = (ImageView) convertView.findViewById(R.id.photo_gallery_image);
      imageView.setImageBitmap(photos.get(position));
      imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      convertView.setBackgroundResource(mGalleryItemBackground);
      
      TextView title = (TextView) convertView.findViewById(R.id.photo_gallery_upload_status);
      
      if(photoDB.getUploaded()) {
         title.setText(context.getString(R.string.photo_uploaded));
      } else {
         title.setText(context.getString(R.string.upload_pending));
      }
      
      return convertView;
   }

   private void updatePhotos()
   {
      List<DBWorkoutPhoto> workoutPhotos = STWorkoutManager.getInstance().getSelectedWorkout().getWorkoutPhotos();
      // A fresh list is built on each call, and bitmaps held by a previous list are not recycled
      // here.
      photos = new ArrayList<Bitmap>();
      
      int size = workoutPhotos.size();
      // Example: on a screen with two pixels per dip, 300 dip becomes a decode size of 600 pixels.
      int bitmapSize = (int) STGUIUtils.getPixelsForOneDip(context, IMAGE_SIZE_DIP);
      
      for(int i = 0;i < size;i++)
      {
         DBWorkoutPhoto workoutPhoto = workoutPhotos.get(i);
         String imageData = workoutPhoto.getImageBase64();
         Bitmap bmp = STGUIUtils.getBitmapFromBase64(imageData, bitmapSize);
         photos.add(bmp);
      }
   }
}
