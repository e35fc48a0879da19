/*
 * Adapts sub-directory entries of the Me screen into list rows showing each entry's title and
 * icon. A row is inflated from the layout only when no recycled row is given. A holder kept in the
 * row's tag saves the view lookups on reuse, so a recycled row only has its text and image
 * rebound.
 */
package ch.ergon.feature.healthscore.newgui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.feature.healthscore.newgui.fragments.STMeMainFragment;

import com.quentiq.tracker.R;

public class STMeSubDirsListAdapter extends ArrayAdapter<STMeMainFragment.MeSubDirs> {

	public STMeSubDirsListAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = View.inflate(getContext(), R.layout.me_subdirs_list_item, null);

			DirHolder dirHolder = new DirHolder();
			dirHolder.dirTitle = (TextView) convertView.findViewById(R.id.me_subdir_title);
			dirHolder.dirIcon = (ImageView) convertView.findViewById(R.id.me_subdir_icon);

			convertView.setTag(dirHolder);

		}

		DirHolder holder = (DirHolder) convertView.getTag();
		holder.dirTitle.setText(getItem(position).getTitle());
		holder.dirIcon.setImageDrawable(getItem(position).getIcon());

		return convertView;

	}

	/**
	 * Caches the two child views of a row so findViewById runs once per inflated row.
	 */
	private static class DirHolder {
		TextView dirTitle;
		ImageView dirIcon;
	}
}
