/*
 * Adapts a workout news item to IWorkout by reading the activity key, details, picture URIs, time
 * and track preview from the wrapped item on each call. Every other figure is a constant. All
 * route data comes from the item's track preview: its path feeds the track points and the preview
 * array, and with start and finish it feeds the bounding box through IBoundingBox.around. Getters
 * that return lists, arrays or anonymous objects build new ones on each call.
 */
package ch.ergon.feature.workout.entity;

import ch.ergon.core.location.STTrackPoint;
import ch.ergon.feature.activity.STActivity;
import ch.ergon.feature.activity.STActivityManager;
import ch.ergon.feature.news.entity.STCoord;
import ch.ergon.feature.news.entity.STNewsItemWorkout;
import ch.ergon.feature.news.entity.STTrackPreview;
import ch.ergon.feature.news.entity.STWorkoutDetail;
import ch.ergon.feature.workout.STWorkoutSplit;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes a workout news item as an {@link IWorkout}; values the news item does not carry are reported as zero or null.
 */
public class STNewsWorkoutWrapper implements IWorkout {
	
	/**
	 * The only state; every getter reads from it, so changes to the item show in later calls.
	 */
	private STNewsItemWorkout newsItemWorkout;
	
	public STNewsWorkoutWrapper(STNewsItemWorkout workout) {
		newsItemWorkout = workout;
	}

	@Override
	public List<STWorkoutDetail> getWorkoutDetails() {
		return newsItemWorkout.getWorkoutDetails();
	}

	@Override
	public STActivity getSportType() {
		// Resolves the item's activity key through the shared activity manager on every call, so
		// the result depends on what that manager has registered.
		return STActivityManager.getInstance().getActivityFromKey(newsItemWorkout.getStringActivity());
	}

	@Override
	public double getAscentM() {
		return 0;
	}

	@Override
	public double getDescentM() {
		return 0;
	}

	@Override
	public double getDistanceM() {
		return 0;
	}

	@Override
	public double getDurationS() {
		return 0;
	}

	@Override
	public long getEndetAt() {
		// No end time is available; the smallest long sorts before any real time, unlike the zero
		// used elsewhere.
		return Long.MIN_VALUE;
	}

	@Override
	public List<IWorkoutPicture> getImages() {
		// Each URI becomes one picture that is never uploaded and has no Base64 data, kept in URI
		// order.
		List<String> workoutPicturesUris = newsItemWorkout.getPictureUris();
		List<IWorkoutPicture> result = new ArrayList<IWorkoutPicture>();
		for (int i = 0, size = workoutPicturesUris.size(); i < size; i++) {
			// Captured by the anonymous picture below, so it must be final.
			final String photoUri = workoutPicturesUris.get(i);
			result.add(new IWorkoutPicture() {
				
				@Override
				public long getWorkoutStartDate() {
					// Uses the wrapper's start time in seconds: a news time of 1,234,567 ms gives
					// 1234, since integer division drops the remainder.
					return getStartedAt();
				}
				
				@Override
				public boolean isUploaded() {
					return false;
				}
				
				@Override
				public String getPictureUrl() {
					return photoUri;
				}
				
				@Override
				public String getImageBase64() {
					return null;
				}
			});
		}
		return result;
	}

	@Override
	public IMeasure getMeasures() {
		// A new all-zero measure on each call.
		return new IMeasure() {
			
			@Override
			public double getPowerJoulesPerS() {
				return 0;
			}
			
			@Override
			public double getNormPowerJoulesPerKgPerS() {
				return 0;
			}
			
			@Override
			public double getNormEnergyJoulesPerKg() {
				return 0;
			}
			
			@Override
			public double getEnergyJoules() {
				return 0;
			}
			
			@Override
			public double getAvgHeartRate() {
				return 0;
			}
		};
	}

	@Override
	public List<STWorkoutSplit> getSplits() {
		// Null, not an empty list, so callers must check before iterating.
		return null;
	}

	@Override
	public long getStartedAt() {
		// news item time is in milliseconds, workouts use seconds
		return newsItemWorkout.getTime() / 1000;
	}

	@Override
	public ITrackDetails getTrackDetails() {
		return new ITrackDetails() {
			
			@Override
			public IWorkoutTrackPoint[] getTrackPoints() {
				// A missing preview or path yields null rather than an empty array.
				STTrackPreview trackPreview = newsItemWorkout.getTrackPreview();
				if (null == trackPreview) {
					return null;
				}
				ArrayList<STCoord> trackPoints = trackPreview.getPath();
				if (null == trackPoints) {
					return null;
				}
				// The array is returned as IWorkoutTrackPoint[], so STTrackPoint must implement
				// that interface; each point keeps only latitude and longitude, with zero for
				// every other constructor argument.
				STTrackPoint[] points = new STTrackPoint[trackPoints.size()];
				for (int i = 0; i < points.length; i++) {
					STCoord c = trackPoints.get(i);
					STTrackPoint p = new STTrackPoint(c.getLatitude(), c.getLongitude(), 0, 0, 0, 0, 0, 0, 0);
					points[i] = p;
				}
				return points;
			}
			
			@Override
			public String getCityName() {
				return null;
			}
			
			@Override
			public STCoord[] getPreview() {
				STTrackPreview trackPreview = newsItemWorkout.getTrackPreview();
				if (null == trackPreview) {
					return null;
				}
				ArrayList<STCoord> path = trackPreview.getPath();
				if (null != path) {
					STCoord[] result = new STCoord[path.size()];
					// toArray fills the presized array, giving the path's coordinates in order.
					result = path.toArray(result);
					return result;
				}
				return null;
			}
			
			@Override
			public IBoundingBox getBoundingBox() {
				final STTrackPreview trackPreview = newsItemWorkout.getTrackPreview();
				if (trackPreview != null) {
					// The box spans the start, the finish and the preview path.
					ArrayList<STCoord> points = new ArrayList<STCoord>(trackPreview.getPath());
					points.add(trackPreview.getStart());
					points.add(trackPreview.getFinish());
					// For example, start (47.0, 8.5), finish (47.2, 8.4) and a path point (47.1,
					// 8.6) give min (47.0, 8.4) and max (47.2, 8.6).
					return IBoundingBox.around(points);
				}
				return null;
			}
		};
	}

	@Override
	public long getUpdatedAt() {
		// Mirrors the start time, so it is also in seconds.
		return getStartedAt();
	}

	@Override
	public double getVelocityMpS() {
		return 0;
	}

}
