/*
 * Shows workout pictures in a ViewPager, one FIT_CENTER image per page. Each image is loaded from
 * the picture's url when it has one; otherwise it is decoded from its Base64 data at screen width.
 * Taps are reported with the page position to an optional listener. The adapter keeps the caller's
 * list object itself, so removeItem also shrinks that list, and POSITION_NONE then makes the pager
 * rebuild all pages.
 */
package ch.ergon.feature.workout.newgui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ch.ergon.core.gui.STGUIUtils;
import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.feature.workout.entity.IWorkoutPicture;

import java.util.ArrayList;

/**
 * Pager adapter with one full-size page per workout picture, from its url or its Base64 data.
 */
public class STPhotoGalleryAdapterNew extends PagerAdapter {

    /**
     * Called when the user taps a photo page.
     */
    public interface OnPhotoSelectedListener {
        void onPhotoSelected(View view, int position);
    }

    private final Context context;
    private final ArrayList<IWorkoutPicture> pictures;
    /**
     * May stay null; taps are then ignored.
     */
    private OnPhotoSelectedListener onPhotoSelectedListener;

    public STPhotoGalleryAdapterNew(Context context, ArrayList<IWorkoutPicture> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    public void setOnPhotoSelectedListener(OnPhotoSelectedListener listener) {
        onPhotoSelectedListener = listener;
    }

    public void removeItem(int position) {
        // This removes the picture from the caller's list as well, since the field holds that same
        // list.
        pictures.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is recreated on notifyDataSetChanged. After a removal, no page keeps a
        // picture or a captured position that has shifted.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        IWorkoutPicture picture = pictures.get(position);
        STRemoteImage image = new STRemoteImage(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (!TextUtils.isEmpty(picture.getPictureUrl())) {
            image.setImageUri(picture.getPictureUrl());
        } else {
            // The screen width in pixels is the decode size, matching a page that spans the
            // screen.
            int size = context.getResources().getDisplayMetrics().widthPixels;
            image.setImageBitmap(STGUIUtils.getBitmapFromBase64(picture.getImageBase64(), size));
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPhotoSelectedListener != null) {
                    onPhotoSelectedListener.onPhotoSelected(v, position);
                }
            }
        });
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
