/*
 * Shows a list of users, each row with the user's full name and profile picture. getView fills a
 * recycled row and looks the picture up in an in-memory cache keyed by user ref. On a miss it
 * shows a placeholder and starts a DownloadIconsTask. The row's ImageView tag holds the user ref
 * it currently shows, and the finished task writes and caches the image only if that tag still
 * matches. The list is kept by reference rather than handed to ArrayAdapter, so the count and
 * items come from the overrides here.
 */
package ch.ergon.feature.invite.newgui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.core.entity.STUserDataDTO;
import ch.ergon.core.gui.images.STImageUriDownloader;
import ch.ergon.core.gui.images.STImageUriManager;
import ch.ergon.core.utils.STUtils;

import com.quentiq.tracker.R;

import java.util.HashMap;
import java.util.List;

public class STUserDirectoryAdapter extends ArrayAdapter<STUserDataDTO> {

    /**
     * Backing list, held by reference and possibly null; a null list shows as an empty adapter.
     */
    private List<STUserDataDTO> items;

    // Contains all the cached images

    private HashMap<String, Bitmap> icons = new HashMap<>();

    public STUserDirectoryAdapter(Context context, List<STUserDataDTO> items) {
        // Resource 0 and no list go to the superclass because getView inflates its own layout and
        // the overrides read items directly.
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void clear() {
        // Empties only the picture cache; items stay, so rows remain and their pictures download
        // again on next display.
        icons.clear();
    }

    public STUserDataDTO getItem(int position) {
        // Returns null past the end or when there is no list.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when no recycled row is offered; otherwise the old row's views are reused.
        if (convertView == null)
            convertView = View.inflate(getContext(), R.layout.user_directory_item_view, null);

        STUserDataDTO holder = items.get(position);

        TextView name = (TextView) convertView.findViewById(R.id.friend_name);
        name.setText(STUtils.getFullName(holder.getFirstName(), holder.getLastName()));


        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        Bitmap iconBmp = icons.get(holder.getUserRef());

        // Set before any download starts so a late task can tell whether this row now shows
        // another user.
        icon.setTag(holder.getUserRef());

        if (iconBmp != null) {
            icon.setImageBitmap(iconBmp);
        } else {
            // The placeholder replaces whatever picture a recycled row still showed; each cache
            // miss starts a new task, so one user can have several downloads running.
            icon.setImageResource(R.drawable.default_genderless_large);
            new DownloadIconsTask(holder.getUserRef(), icon).execute();
        }

        return convertView;
    }

    private class DownloadIconsTask extends AsyncTask<Void, Void, Void> {

        private ImageView convertIcon;
        private String userRef;
        private STImageUriDownloader downloader;

        public DownloadIconsTask(String userRef, ImageView convertIcon) {
            this.convertIcon = convertIcon;
            this.userRef = userRef;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The user ref is formatted into the picture address, and the download runs off the
            // main thread.
            downloader = STImageUriManager.getDownloader(String.format("https://www.healthapp.example//restapi/users/%1$s/picture", userRef));
            downloader.download();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Example: a row tagged with user A is recycled for user B before A's download ends;
            // the tag is now B, so A's image is dropped instead of shown on B's row.
            if (userRef.equals(convertIcon.getTag())) {
                Bitmap image = downloader.getImage();

                // A null image leaves the placeholder and caches nothing, so the next getView
                // tries again.
                if (image != null) {
                    convertIcon.setImageBitmap(image);
                    icons.put(userRef, image);
                }
            }
        }
    }
}
