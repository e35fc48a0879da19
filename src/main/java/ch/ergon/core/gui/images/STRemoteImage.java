package ch.ergon.core.gui.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import ch.ergon.core.services.STServices;

import com.quentiq.tracker.R;

/**
 * A View that displays an Image from a Remote URI using the ImageDownloader to allow caching.
 * The image will be downloaded either if there wasn't downloaded yet or if the imageview has changed sizes.
 *
 * <Code>
 *     <ch.ergon.core.gui.images.STRemoteImage
 *          android:layout_width="fill_parent"
 *          android:layout_height="fill_parent"/>
 * </Code>
 *
 */
public class STRemoteImage extends ImageView {

    private boolean needUpdate;
    private OnLoadedListener onLoadedListener;
    private String uri = null;
    private String checksum = null;
    private String resourceName = null;
    private boolean friendRequest = false;

    public STRemoteImage(Context context) {
        super(context);
        init();
    }

    public STRemoteImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public STRemoteImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Set the image to be shown while loading an image or if the image doesn't exist
     */
    protected void init() {
        // Shown until a download finishes, and kept if nothing can be loaded.
        setImageResource(R.drawable.placeholder);
    }

    /**
     * Sets the uri for download of a friend request image
     *
     * @param uri
     */
    public void setImageUriFriendRequest(String uri, String resourceName) {
        // The flag must be set before the update, because the task reads it during the next
        // layout.
        friendRequest = true;
        setImageUri(uri, resourceName, null);
    }


    /**
     * Sets the uri for download
     *
     * @param uri
     */
    public void setImageUri(String uri, String resourceName) {
        // Resets the flag so a reused view stops using the friend request path.
        friendRequest = false;
        setImageUri(uri, resourceName, null);
    }

    /**
     * Sets the uri for download
     *
     * @param uri
     */
    public void setImageUri(String uri) {
        setImageUri(uri, null, null);
    }

    /**
     * Sets the uri for download and a custom placeholder
     *
     * @param uri
     * @param placeholder
     */
    public void setImageUri(String uri, Drawable placeholder) {
        setImageDrawable(placeholder);
        // The placeholder is set first, because the next call may start a download that replaces
        // it.
        this.uri = null;
        setImageUri(uri);
    }

    /**
     * Sets the uri for download and a listener for when it is loaded
     *
     * @param uri
     * @param listener
     */
    public void setImageUri(String uri, OnLoadedListener listener) {
        setImageUri(uri, null, null, listener);
    }

    private void setImageUri(String uri, String resourceName, String checksum, OnLoadedListener listener) {
        // This compares references, not string contents; an equal but distinct string still
        // triggers a reload.
        if (this.uri != uri || this.checksum != checksum) {

            this.uri = uri;
            this.checksum = checksum;
            this.resourceName = resourceName;
            needUpdate = true;

            // Only this variant replaces the listener; the public three-argument version leaves
            // the previous one in place.
            this.onLoadedListener = listener;

            // The download waits for layout so the measured size is known when choosing a cache
            // variant.
            requestLayout();
        }
    }

    public void setImageUri(String uri, String resourceName, String checksum) {
        if (this.uri != uri || this.checksum != checksum) {

            this.uri = uri;
            this.checksum = checksum;
            this.resourceName = resourceName;
            needUpdate = true;

            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Clearing the flag first ensures each change starts only one task, even though layout can
        // run many times.
        if (needUpdate && !TextUtils.isEmpty(uri)) {
            needUpdate = false;
            DownloadTask task = new DownloadTask(uri, resourceName, checksum, this, onLoadedListener, friendRequest);
            task.execute();
        }
    }

    public interface OnLoadedListener {
        /**
         * On the event of completing the download and access to the image cached
         */
        void onImageLoaded();
    }


    public static class DownloadTask extends AsyncTask<Void, Void, Void> {
        private STImageUriDownloader downloader;
        private ImageView imageView;
        private String uri;
        private String checksum;
        private String resourceName;
        private OnLoadedListener onLoadedListener;
        private boolean friendRequest = false;


        public DownloadTask(String uri, String resourceName, String checksum, ImageView imageView, OnLoadedListener listener, boolean friendRequest) {
            this.imageView = imageView;
            this.uri = uri;
            this.resourceName = resourceName;
            this.checksum = checksum;
            onLoadedListener = listener;
            this.friendRequest = friendRequest;
            // The view's measured size chooses the bucketed downloader, so a view measured at 0 by
            // 0 uses the 80 by 80 variant.
            downloader = STImageUriManager.getDownloader(uri, imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
        }




        @Override
        protected Void doInBackground(Void... params) {
            if (!friendRequest) {
                // Runs off the main thread; the downloader methods are synchronized so tasks
                // sharing one downloader do not interleave.
                downloader.download(resourceName, checksum);
            } else {
                downloader.downloadFriendRequestImage(resourceName, checksum);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread, so the file is decoded here before it is placed in the
            // view.
            if (imageView instanceof STRemoteImage && !TextUtils.equals(((STRemoteImage) imageView).uri, uri)) {
                return;
            }
            Bitmap bitmap = downloader.getImage();
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                // if no image and no resource fail silently
                if (resourceName != null) {
                    Context context = STServices.getInstance().getContext();
                    int id = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
                    // An unknown name gives id 0, which leaves the view without an image.
                    imageView.setImageResource(id);
                } else {
                    // With no bitmap and no fallback resource, the cache file is deleted so a
                    // later request downloads again.
                    downloader.clear();
                }
            }
            if (onLoadedListener != null) {
                onLoadedListener.onImageLoaded();
            }
        }
    }
}
