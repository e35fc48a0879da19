/*
 * Shows a news feed in one of three tabs, chosen by the "feed_tab_tag" argument: 0 lists
 * everyone's news under a live map header, 1 lists the user's own news, and 2 lists the user's
 * workouts with swipe-to-delete. A pull to refresh calls getNews, which either requests the first
 * page from the server or, when offline, fills the adapter from the news manager's database cache.
 * Scrolling to the end calls getMoreNews, which asks for the page after the last shown item's id.
 * Both server paths end in listeners that rebuild the adapter from the news manager's shared list.
 * While a workout is active, those listeners hide the user's own live workouts. On tab 0, once the
 * map is ready, live user positions are loaded and each one gets a marker whose avatar is
 * downloaded in the background.
 */
package ch.ergon.feature.news.newgui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import ch.ergon.STApplication;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.core.gui.images.STImageUriDownloader;
import ch.ergon.core.gui.images.STImageUriManager;
import ch.ergon.core.gui.widget.EnhancedListView;
import ch.ergon.core.services.STReachability;
import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.accountInfo.storage.STAccountInfoSettings;
import ch.ergon.feature.activity.STActivityManager;
import ch.ergon.feature.news.communication.STGetNewsTask;
import ch.ergon.feature.news.communication.STLiveMapTask;
import ch.ergon.feature.news.entity.LiveMapUserPositionDTO;
import ch.ergon.feature.news.entity.STNewsItem;
import ch.ergon.feature.news.entity.STNewsItemWorkout;
import ch.ergon.feature.news.entity.STNewsManager;
import ch.ergon.feature.news.gui.STNewsDetailsActivity;
import ch.ergon.feature.news.newgui.activities.STNewsFullMapActivity;
import ch.ergon.feature.news.newgui.adapters.STNewsFeedAdapter;
import ch.ergon.feature.news.newgui.listeners.EndlessScrollListener;
import ch.ergon.feature.settings.STUserSettings;
import ch.ergon.feature.workout.STWorkoutManager;
import ch.ergon.feature.workout.entity.STWorkout;
import ch.ergon.feature.workout.newgui.cockpit.STWorkoutTrackerActivity;
import ch.ergon.feature.workout.newgui.details.STWorkoutOverviewActivity;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class STFeedAllActivitiesFragment extends SherlockFragment implements OnRefreshListener {

	/**
	 * Page size passed to every STGetNewsTask, both for the first page and for each following
	 * page.
	 */
	private final static int NEWS_PER_PAGE = 8;
	/**
	 * Avatar width and height in pixels, filled into the picture query for each live map marker.
	 */
	private final static int AVATAR_WIDTH = 150;
	private final static int AVATAR_HEIGHT = 150;
	private EnhancedListView feedList;
	private STNewsFeedAdapter newsFeedAdapter;
	private PullToRefreshLayout pullToRefreshLayout;

	/**
	 * Tab index from the arguments; 0, 1 and 2 select the paths in onCreateView, getNews,
	 * getMoreNews and the success listeners, and any other value makes getNews and getMoreNews do
	 * nothing.
	 */
	private int feedType;

	/**
	 * Shown in place of the list when there is nothing to show; the two views are always toggled
	 * together.
	 */
	private View emtyView;
	private GoogleMap map;
	/**
	 * Last result of the live map task, handed to the full map activity on a map click; null until
	 * the first success.
	 */
	private ArrayList<LiveMapUserPositionDTO> liveMapList;
	/**
	 * Kept so that initMap can remove a previously added header before it inflates and adds a new
	 * one.
	 */
	private View header;
	private static final float MAP_ZOOM_LEVEL = 9.0f;
	
	/**
	 * Non-null only on tab 0 when the device was online at creation; onRefreshStarted checks both
	 * it and its mapIsReady flag before reloading positions.
	 */
	private NewsSupportMapFragment mapFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The arguments must carry this key; without an arguments bundle the call throws.
		this.feedType = getArguments().getInt("feed_tab_tag");

		View root = inflater.inflate(R.layout.fragment_all_feed, null);

		feedList = (EnhancedListView) root.findViewById(R.id.news_feed_list);
		pullToRefreshLayout = (PullToRefreshLayout) root.findViewById(R.id.ptr_layout);
		emtyView = root.findViewById(R.id.empty_news_text);

		// The list stays hidden until a feed method or a success listener decides between it and
		// the empty view.
		feedList.setVisibility(View.INVISIBLE);

		// Only the news list starts a pull; this fragment receives the refresh through
		// onRefreshStarted.
		ActionBarPullToRefresh.from(getActivity()).theseChildrenArePullable(R.id.news_feed_list).listener(this).setup(pullToRefreshLayout);

		Bundle bundle = new Bundle();
		bundle.putInt("feed_tab_tag", feedType);

		this.newsFeedAdapter = new STNewsFeedAdapter(getSherlockActivity(), bundle);

		if (feedType == 0) {
			// The map header is added only if the device is online while the view is created; a
			// tab built offline gets no map and no live positions.
			if (STReachability.isOnline()) {
				initMap();
			}
		} else if (feedType == 2) {
			// Swipe-to-dismiss exists only on the workouts tab, which has no header, so the
			// position indexes the adapter directly. The row leaves the adapter only after the
			// user confirms.
			feedList.setDismissCallback(new EnhancedListView.OnDismissCallback() {
				public EnhancedListView.Undoable onDismiss(EnhancedListView listView, final int position) {
					final STNewsItemWorkout item = (STNewsItemWorkout) newsFeedAdapter.getItem(position);
					// A local workout is matched by the item's start time (in seconds, the item's is
					// in ms); if there is none, the workout exists only on the server.
					final STWorkout workout = STWorkoutManager.getInstance().getWorkoutbyStartedDate(item.getTime() / 1000);

					new AlertDialog.Builder(getSherlockActivity()).setMessage(R.string.news_workout_delete_confirmation_text)
							.setNegativeButton(R.string.any_cancelButton_title, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setPositiveButton(R.string.any_yesButton_title, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// A workout found locally is deleted through the manager;
									// otherwise the server copy is deleted by its start time in ms
									// and the activity looked up from the item's key.
									if (workout != null) {
										STWorkoutManager.getInstance().deleteWorkout(workout);
										newsFeedAdapter.remove(item);
										newsFeedAdapter.notifyDataSetChanged();
									} else {
										STWorkoutManager.getInstance().deleteServerWorkout(item.getTime(),
												STActivityManager.getInstance().getActivityFromKey(item.getStringActivity()));
										newsFeedAdapter.remove(item);
										newsFeedAdapter.notifyDataSetChanged();
									}
								}

							}).show();

					// Returning null gives the list no Undoable, so the deletion cannot be undone
					// from the list.
					return null;
				}
			});
			feedList.enableSwipeToDismiss();

		}

		// Offline, database items are read into the manager's cache, and that cache becomes the
		// manager's current news list.
		if (!STReachability.isOnline()) {
			STNewsManager.getInstance().readAllDBNewsItems();
			List<STNewsItem> news = STNewsManager.getInstance().getCachedNews();
			STNewsManager.getInstance().setNews(news);
		}

		// The adapter is set after initMap has added the header, because on older Android releases
		// a ListView needs its headers added before setAdapter.
		feedList.setAdapter(newsFeedAdapter);

		// The page and count arguments are ignored; paging works by the id of the last shown item.
		feedList.setOnScrollListener(new EndlessScrollListener() {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				getMoreNews();
			}
		});

		pullToRefreshLayout.setRefreshingEmulateTouch(true);

		feedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions count header rows, so the header count is subtracted. Example:
				// on tab 0 with the map header, a click at position 3 reads adapter item 2.
				STNewsItem current = newsFeedAdapter.getItem(position - feedList.getHeaderViewsCount());

				if (current.getType() == STSyncEntityType.NEWS_WORKOUT) { // Wenn Workout
					if (STReachability.isOnline()) {
						// Online, the user's own live workout (or one owned by "-") opens the
						// tracker by its start time in seconds. Any other workout opens the
						// overview with its start time in seconds as a string id, e.g.
						// 1400000000123 ms gives "1400000000".
						if (((STNewsItemWorkout) current).isLive() && (((STNewsItemWorkout) current).getOwnerUserRef().equals(
								STAccountInfoSettings.getInstance(getSherlockActivity()).getUserRef()) || ((STNewsItemWorkout) current).getOwnerUserRef().equals("-"))) {
							STWorkoutTrackerActivity.startActivity(getActivity(), ((STNewsItemWorkout) current).getTime()/1000);
						} else {
							String workoutID = String.valueOf(((STNewsItemWorkout) current).getTime() / 1000);
							STWorkoutOverviewActivity.startActivity(getActivity(), current.getOwnerUserRef(), workoutID, (STNewsItemWorkout) current);
						}
					} else {
						// Offline, workoutSelected chooses between the local tracker and the
						// overview.
						workoutSelected(position - feedList.getHeaderViewsCount());
					}
				} else {// Wenn kein Workout, z.B. Comment
					// Items other than workouts open the detail screen with both a position and an
					// id.
					Intent intent = new Intent(getSherlockActivity(), STNewsDetailsActivity.class);
					intent.putExtra("EXTRA_NEWS_ITEM_INDEX", position);
					intent.putExtra("EXTRA_NEWS_ITEM_ID", current.getId());
					startActivity(intent);
				}
			}
		});

		return root;
	}

	@Override
	public void onRefreshStarted(View view) {
		// A refresh always reloads the feed; live positions are reloaded only once the map
		// fragment reports ready.
		getNews();
		if(mapFragment != null && mapFragment.mapIsReady){		
			loadLiveMapData();
		}
	}

	/**
	 * Takes an adapter index with the header rows already subtracted. A local workout is selected
	 * in the workout manager before the tracker opens for the same start time in seconds.
	 */
	private void workoutSelected(int position) {
		STNewsItemWorkout newsItemWorkout = (STNewsItemWorkout) newsFeedAdapter.getItem(position);
		if (newsItemWorkout.isFromLocalWorkout()) {
			STWorkoutManager.getInstance().selectWorkout((newsItemWorkout.getTime() / 1000));
			STWorkoutTrackerActivity.startActivity(getActivity(), (newsItemWorkout.getTime() / 1000));
		} else {
			String workoutID = String.valueOf(newsItemWorkout.getTime() / 1000);
			STWorkoutOverviewActivity.startActivity(getActivity(), newsItemWorkout.getOwnerUserRef(), workoutID, newsItemWorkout);
		}
	}

	/**
	 * Creates the map fragment with its ready callback, swaps in a fresh header, and places the
	 * fragment into the holder view. That holder comes from the header layout, so the header is
	 * added before the replace.
	 */
	private void initMap() {

		mapFragment = new NewsSupportMapFragment();
		mapFragment.setMapCallback(new NewsSupportMapFragment.MapCallback() {

			@Override
			public void onMapReady(GoogleMap readyMap) {
				
				// Without Google Play Services the map fragment is removed and its holder hidden,
				// and the map field stays null.
				if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getSherlockActivity()) == ConnectionResult.SUCCESS) {
					map = readyMap;
					// The zoom is set once here; each later load of live data only moves the
					// camera centre.
					map.animateCamera(CameraUpdateFactory.zoomTo(MAP_ZOOM_LEVEL));
					
					loadLiveMapData();

					readyMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
						@Override
						public void onMapClick(LatLng point) {
							// Passes whatever positions were last loaded, which is null if the
							// live map task has not yet succeeded.
							STNewsFullMapActivity.start(getSherlockActivity(), liveMapList);
						}
					});
				} else {
					getFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
					getView().findViewById(R.id.news_map_fragment_holder).setVisibility(View.GONE);
				}
			}
		});
		
		// Removes the old header, so calling initMap again does not stack a second map header.
		if (feedList.getHeaderViewsCount() > 0 && header != null) {
			feedList.removeHeaderView(header);
		}
		header = View.inflate(getSherlockActivity(), R.layout.news_map_fragment, null);

		feedList.addHeaderView(header);

		// commitAllowingStateLoss lets the commit go through even if the activity state has
		// already been saved, instead of throwing.
		getFragmentManager().beginTransaction().replace(R.id.news_map_fragment_holder, mapFragment, NewsSupportMapFragment.TAG).commitAllowingStateLoss();
		feedList.requestLayout();
		newsFeedAdapter.notifyDataSetChanged();
	}
		
	/**
	 * Runs the live map task. On success it stores the list and centres the map on the last known
	 * location from the best enabled provider. It adds a plain marker for the user unless they are
	 * in the list, then adds one avatar marker per entry.
	 */
	private void loadLiveMapData() {

		new STLiveMapTask(getSherlockActivity(), new STObservableAsyncTask.TaskSuccessListener<List<LiveMapUserPositionDTO>>() {
			@Override
			public void onTaskSuccess(List<LiveMapUserPositionDTO> result) {
				// The cast requires the task to deliver an ArrayList.
				liveMapList = (ArrayList<LiveMapUserPositionDTO>) result;
				
				LocationManager locationManager = STServices.getInstance().getLocationManager();
				Criteria criteria = new Criteria();
		        // Empty criteria with enabledOnly true picks among enabled providers; with none
		        // enabled there is no location, and neither the camera nor the own marker changes.
		        String bestProvider = locationManager.getBestProvider(criteria, true);
		        Location location = bestProvider != null ? locationManager.getLastKnownLocation(bestProvider) : null;
		        if(location != null){
		        	LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
					map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
					// Example: if the list holds an entry with the user's own ref, no plain marker
					// is added, since that entry already gets an avatar marker.
					if(liveMapList == null || liveMapList.isEmpty() || !liveMapListContainsMeLive()){
						map.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(),  location.getLongitude())));
					}
				}

				if (liveMapList != null && !liveMapList.isEmpty()) {
					loadAndAddMarkers();
				}
			}
		}, STErrorHandleUtils.getCommonWebErrorListener(getSherlockActivity())).execute();

	}
	
	/**
	 * Returns true as soon as any entry's user ref equals the account's ref; the caller has
	 * already checked that the list is neither null nor empty.
	 */
	private boolean liveMapListContainsMeLive(){
		for(LiveMapUserPositionDTO e : liveMapList){
			if(e.getUser().getUserRef().equals(STAccountInfoSettings.getInstance(STApplication.getAppContext()).getUserRef())){
				return true;
			}
		}
		return false;
	}

	private void loadAndAddMarkers() {
		for (LiveMapUserPositionDTO mapEntry : liveMapList) {
			// Starts one download task per entry, with the user's ref, 150 and 150 filled into the
			// picture query; markers appear in whatever order the downloads finish.
			new DownloadMarkerTask(String.format("https://www.health-service.example//restapi/users/%1$s/picture?width=%2$s&height=%3$s",
					mapEntry.getUser().getUserRef(), AVATAR_WIDTH, AVATAR_HEIGHT) ,map, mapEntry).execute();
		}
	}

	/**
	 * Rebuilds the adapter from the whole cache and shows the list or the empty view depending on
	 * whether the cache has any items.
	 */
	private void feedAllCachedNews() {
		newsFeedAdapter.clear();

		int newsCount = STNewsManager.getInstance().getCachedNews().size();
		for (int i = 0; i < newsCount; i++) {
			final STNewsItem newsItem = STNewsManager.getInstance().getCachedNews().get(i);
			newsFeedAdapter.add(newsItem);
		}

		if (newsCount > 0) {
			emtyView.setVisibility(View.INVISIBLE);
			feedList.setVisibility(View.VISIBLE);
		} else {
			emtyView.setVisibility(View.VISIBLE);
			feedList.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Adds only cached items whose owner ref equals the account's ref; the visibility choice uses
	 * the full cache size, not the number of items added.
	 */
	private void feedMyCachedNews() {
		newsFeedAdapter.clear();

		int newsCount = STNewsManager.getInstance().getCachedNews().size();
		for (int i = 0; i < newsCount; i++) {
			final STNewsItem newsItem = STNewsManager.getInstance().getCachedNews().get(i);

			String myUserRef = STAccountInfoSettings.getInstance(getActivity()).getUserRef();
			String newsItemUserRef = newsItem.getOwnerUserRef();

			if (newsItemUserRef.equals(myUserRef)) {
				newsFeedAdapter.add(newsItem);
			}
		}

		if (newsCount > 0) {
			emtyView.setVisibility(View.INVISIBLE);
			feedList.setVisibility(View.VISIBLE);
		} else {
			emtyView.setVisibility(View.VISIBLE);
			feedList.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Appends one item per stored workout without clearing first, so callers clear the adapter
	 * before calling it. The subtitle is "<distance> <unit label> in " for GPS workouts, followed
	 * by the hours and minutes of elapsed time and " h".
	 */
	private void feedSavedWorkouts() {
		int workoutNum = STWorkoutManager.getInstance().getNumberOfWorkouts();
		for (int i = 0; i < workoutNum; i++) {
			final STWorkout workout = STWorkoutManager.getInstance().getWorkout(i);
			String subtitle2 = "";
			String distanceTitle;
			STUserSettings.UnitSystem unitSys = STUserSettings.getUserSettings().getSelectedUnitSystem();

			if (workout.isGPSWorkout()) {
				distanceTitle = STUtils.roundDoubleTo1Decimal(STUtils.getDistanceInKM(workout.getDistance(), unitSys)) + " "
						+ STUtils.getDistanceKMLabel(STUserSettings.getUserSettings().getSelectedUnitSystem()) + " in ";
				subtitle2 += (distanceTitle);
			}

			subtitle2 += STUtils.getHoursAndMinutesFromSeconds(workout.getElapsedTime()) + " h";
			STNewsItemWorkout newsWItem = new STNewsItemWorkout(workout, subtitle2);
			newsFeedAdapter.add(newsWItem);
		}
	}

	/**
	 * Lists stored workouts first, then the user's own workout news from the cache; the user's
	 * live items are skipped while a workout is active.
	 */
	private void feedLocalWorkouts() {
		newsFeedAdapter.clear();
		feedSavedWorkouts();
		int workoutNum = STNewsManager.getInstance().getCachedNews().size();
		for (int i = 0; i < workoutNum; i++) {
			final STNewsItem newsItem = STNewsManager.getInstance().getCachedNews().get(i);

			String myUserRef = STAccountInfoSettings.getInstance(getActivity()).getUserRef();
			String newsItemUserRef = newsItem.getOwnerUserRef();

			if (newsItemUserRef.equals(myUserRef)) {
				if (newsItem.getType().equals(STSyncEntityType.NEWS_WORKOUT)) {
					boolean isLive = ((STNewsItemWorkout) newsItem).isLive();
					if (STWorkoutManager.getInstance().getActiveWorkout() != null) {
						if (!isLive) {
							newsFeedAdapter.add(newsItem);
						}
					} else {
						newsFeedAdapter.add(newsItem);
					}
				}
			}
		}

		// Counts both sources, so a non-empty cache can show the list even if none of its items
		// belonged to the user.
		if (workoutNum + STWorkoutManager.getInstance().getNumberOfWorkouts() > 0) {
			emtyView.setVisibility(View.INVISIBLE);
			feedList.setVisibility(View.VISIBLE);
		} else {
			emtyView.setVisibility(View.VISIBLE);
			feedList.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Success of a first-page request. The adapter is rebuilt from the manager's whole news list
	 * rather than appended to, and on tab 2 the stored workouts come first.
	 */
	STObservableAsyncTask.TaskSuccessListener okGetListener = new STObservableAsyncTask.TaskSuccessListener() {
		@Override
		public void onTaskSuccess(Object result) {
			emtyView.setVisibility(View.INVISIBLE);
			feedList.setVisibility(View.VISIBLE);
			// a copy: a paging task may still be adding to the shared list in the background
			List<STNewsItem> news = new ArrayList<STNewsItem>(STNewsManager.getInstance().getNews());
			newsFeedAdapter.clear();
			if (feedType == 2) {
				feedSavedWorkouts();
			}
			for (final STNewsItem newsItem : news) {
				if (newsItem.getType().equals(STSyncEntityType.NEWS_WORKOUT)) {
					if (newsItem.getOwnerUserRef().equals(
							STAccountInfoSettings.getInstance(STApplication.getAppContext()).getUserRef())) {
						boolean isLive = ((STNewsItemWorkout) newsItem).isLive();
						// While a workout is running, the user's own live news items are left out
						// and every other item is kept; items of other users and non-workout items
						// are always added.
						if (STWorkoutManager.getInstance().getActiveWorkout() != null) {
							if (!isLive) {
								newsFeedAdapter.add(newsItem);
							}
						} else {
							newsFeedAdapter.add(newsItem);
						}
					} else {
						newsFeedAdapter.add(newsItem);
					}
				} else {
					newsFeedAdapter.add(newsItem);
				}
			}
			// One notify after the whole rebuild, then the pull spinner stops.
			newsFeedAdapter.notifyDataSetChanged();
			pullToRefreshLayout.setRefreshComplete();
		}
	};

	/**
	 * Success of a page request, with the same steps as okGetListener. It relies on the task
	 * having extended the manager's list, since the adapter is rebuilt from that list in full.
	 */
	STObservableAsyncTask.TaskSuccessListener okAddListener = new STObservableAsyncTask.TaskSuccessListener() {
		@Override
		public void onTaskSuccess(Object result) {
			emtyView.setVisibility(View.INVISIBLE);
			feedList.setVisibility(View.VISIBLE);
			// a copy: a paging task may still be adding to the shared list in the background
			List<STNewsItem> news = new ArrayList<STNewsItem>(STNewsManager.getInstance().getNews());
			newsFeedAdapter.clear();
			if (feedType == 2) {
				feedSavedWorkouts();
			}
			for (final STNewsItem newsItem : news) {
				if (newsItem.getType().equals(STSyncEntityType.NEWS_WORKOUT)) {
					if (newsItem.getOwnerUserRef().equals(
							STAccountInfoSettings.getInstance(STApplication.getAppContext()).getUserRef())) {
						boolean isLive = ((STNewsItemWorkout) newsItem).isLive();
						if (STWorkoutManager.getInstance().getActiveWorkout() != null) {
							if (!isLive) {
								newsFeedAdapter.add(newsItem);
							}
						} else {
							newsFeedAdapter.add(newsItem);
						}
					} else {
						newsFeedAdapter.add(newsItem);
					}
				} else {
					newsFeedAdapter.add(newsItem);
				}
			}
			newsFeedAdapter.notifyDataSetChanged();
			pullToRefreshLayout.setRefreshComplete();
		}
	};

	/**
	 * On a failed first page only the spinner stops; the adapter keeps its previous rows.
	 */
	STObservableAsyncTask.TaskFailureListener noGetListener = new STObservableAsyncTask.TaskFailureListener() {
		@Override
		public void onTaskFailure(Throwable t) {
			t.printStackTrace();

			pullToRefreshLayout.setRefreshComplete();
		}
	};

	/**
	 * On a failed page request the adapter is re-notified and the spinner stops, with no rows
	 * changed.
	 */
	STObservableAsyncTask.TaskFailureListener noAddListener = new STObservableAsyncTask.TaskFailureListener() {
		@Override
		public void onTaskFailure(Throwable t) {

			newsFeedAdapter.notifyDataSetChanged();
			pullToRefreshLayout.setRefreshComplete();
		}
	};

	/**
	 * Loads the first page for the current tab: tabs 0, 1 and 2 ask for "ALL"/"ALL", "MINE"/"ALL"
	 * and "MINE"/"WorkoutNews", with no last id and NEWS_PER_PAGE items. Offline, each tab reloads
	 * the database cache and fills the adapter locally, then stops the spinner itself.
	 */
	private void getNews() {
		newsFeedAdapter.notifyDataSetChanged();
		switch (feedType) {
		case 0:
			if (STReachability.isOnline()) {
				// STGetNewsTask execute
				new STGetNewsTask(getSherlockActivity(), (getString(R.string.news_general_update_msg)), "ALL",
						"ALL", okGetListener, noGetListener, null, NEWS_PER_PAGE, 0).execute();
			} else {
				STNewsManager.getInstance().readAllDBNewsItems();
				feedAllCachedNews();
				newsFeedAdapter.notifyDataSetChanged();
				pullToRefreshLayout.setRefreshComplete();
			}
			break;

		case 1:
			if (STReachability.isOnline()) {
				new STGetNewsTask(getSherlockActivity(), (getString(R.string.news_general_update_msg)), "MINE",
						"ALL", okGetListener, noGetListener, null, NEWS_PER_PAGE, 0).execute();
			} else {
				STNewsManager.getInstance().readAllDBNewsItems();
				feedMyCachedNews();
				newsFeedAdapter.notifyDataSetChanged();
				pullToRefreshLayout.setRefreshComplete();
			}
			break;
		case 2:
			if (STReachability.isOnline()) {
				new STGetNewsTask(getSherlockActivity(), (getString(R.string.news_general_update_msg)), "MINE",
						"WorkoutNews", okGetListener, noGetListener, null, NEWS_PER_PAGE, 0).execute();
			} else {
				STNewsManager.getInstance().getDBWorkoutNewsItemsCount();
				STNewsManager.getInstance().readAllDBNewsItems();
				feedLocalWorkouts();
				newsFeedAdapter.notifyDataSetChanged();
				pullToRefreshLayout.setRefreshComplete();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Requests the page after the last shown item. With an empty adapter the last id stays null;
	 * with 8 rows it is the id of item 7. There is no progress message and no online check here.
	 */
	private void getMoreNews() {

		newsFeedAdapter.notifyDataSetChanged();

		String lastId = null;

		if (newsFeedAdapter.getCount() > 0) {
			lastId = newsFeedAdapter.getItem(newsFeedAdapter.getCount() - 1).getId();
		}
		switch (feedType) {
		case 0:
			new STGetNewsTask(getSherlockActivity(), null, "ALL", "ALL", okAddListener, noAddListener, lastId, NEWS_PER_PAGE, 2).execute();
			break;

		case 1:
			new STGetNewsTask(getSherlockActivity(), null, "MINE", "ALL", okAddListener, noAddListener, lastId,
					NEWS_PER_PAGE, 2).execute();
			break;
		case 2:
			new STGetNewsTask(getSherlockActivity(), null, "MINE", "WorkoutNews", okAddListener, noAddListener, lastId,
					NEWS_PER_PAGE, 2).execute();
			break;

		default:
			break;
		}
	}

	/**
	 * Downloads one user's marker thumbnail off the UI thread, then adds that user's marker to the
	 * map on the UI thread, titled with their first name.
	 */
	public static class DownloadMarkerTask extends AsyncTask<Void, Void, Void> {

		private STImageUriDownloader downloader;
		private GoogleMap map;
		private LiveMapUserPositionDTO mapEntry;
		
		public DownloadMarkerTask(String uri, GoogleMap map, LiveMapUserPositionDTO mapEntry){
			this.downloader = STImageUriManager.getDownloader(uri);
			this.map = map;
			this.mapEntry = mapEntry;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			downloader.downloadMarkerThmb();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Bitmap bitmap = downloader.getImage();
			// If the download left no image, a bundled drawable serves as the marker icon, so
			// every entry still gets a marker.
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(STApplication.getAppContext().getResources(), R.drawable.location_friend_black);
			}
			map.addMarker(new MarkerOptions()
					.position(new LatLng(mapEntry.getPosition().getLat(), mapEntry.getPosition().getLng())).title(mapEntry.getUser().getFirstName())
					.icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
		}
	}

}
