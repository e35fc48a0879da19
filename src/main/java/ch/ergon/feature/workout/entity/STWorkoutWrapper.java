/*
 * Adapts a stored STWorkout to the IWorkout interface. Plain getters pass straight through to the
 * wrapped workout. Pictures, measures and track details are returned as new anonymous objects that
 * keep a reference to the workout and read from it each time they are asked. Every call therefore
 * reflects the workout's current state, not a snapshot. getUpdatedAt and getVelocityMpS fall back
 * from track data to stored workout fields when a value is missing.
 */
package ch.ergon.feature.workout.entity;

import ch.ergon.core.location.STTrackPoint;
import ch.ergon.core.storage.DAO.DBWorkoutPhoto;
import ch.ergon.core.utils.STSafeValueUtils;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.activity.STActivity;
import ch.ergon.feature.news.entity.STCoord;
import ch.ergon.feature.news.entity.STWorkoutDetail;
import ch.ergon.feature.workout.STWorkoutSplit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class STWorkoutWrapper implements IWorkout {

    /**
     * Every getter and every anonymous view built below reads from this one workout, so it must be
     * non-null before the first getter is called.
     */
    private STWorkout workout;

    public STWorkoutWrapper(final STWorkout workout) {
        this.workout = workout;
    }

    public List<STWorkoutDetail> getWorkoutDetails() {
        return null;
    }

    public STActivity getSportType() {
        return workout.getActivity();
    }

    public double getAscentM() {

        return workout.getLastAscent();
    }

    public double getDescentM() {
        return workout.getLastDescent();
    }

    public double getDistanceM() {
        return workout.getDistance();
    }

    public double getDurationS() {
        return workout.getElapsedTime();
    }

    /**
     * Long.MIN_VALUE stands for "no end time" while the workout is still running, so callers must
     * test for it before treating the result as a timestamp.
     */
    public long getEndetAt() {
        return workout.isFinished() ? workout.getFinishedDate() : Long.MIN_VALUE;
    }

    /**
     * A new list is built on each call, with one picture view per stored photo in the same order;
     * a workout without photos gives an empty list.
     */
    public List<IWorkoutPicture> getImages() {

        final List<DBWorkoutPhoto> photos = workout.getWorkoutPhotos();
        final List<IWorkoutPicture> result = new ArrayList<IWorkoutPicture>();

        for (int i = 0, size = photos.size(); i < size; i++) {
            final DBWorkoutPhoto photo = photos.get(i);
            result.add(new IWorkoutPicture() {
                public String getPictureUrl() {
                    return null;
                }

                public String getImageBase64() {
                    return photo.getImageBase64();
                }

                public boolean isUploaded() {
                    return photo.getUploaded();
                }

                // This calls the outer getStartedAt, so every picture reports the start date of
                // the workout it belongs to.
                public long getWorkoutStartDate() {
                    return getStartedAt();
                }
            });
        }

        return result;
    }

    /**
     * A new IMeasure is returned on each call; energy is stored in kilocalories and converted to
     * joules on each read.
     */
    public IMeasure getMeasures() {
        return new IMeasure() {

            public double getPowerJoulesPerS() {
                // The last energy is passed through safeDouble with 0.0 as the fallback before it
                // is converted to joules, so a missing value counts as zero energy.
                double safeDouble = STUtils.getKcaloriesInJoules(STSafeValueUtils.safeDouble(workout.getLastEnergy(), 0.0));
                // Average power is energy in joules over elapsed time, e.g. 600 J over 300 s gives 2.0; with
                // zero elapsed time the double division yields Infinity or NaN and does not throw.
                return (safeDouble / workout.getElapsedTime());
            }

            public double getNormPowerJoulesPerKgPerS() {
                return 0;
            }

            public double getNormEnergyJoulesPerKg() {
                return 0;
            }

            public double getEnergyJoules() {
                return STUtils.getKcaloriesInJoules(STSafeValueUtils.safeDouble(workout.getLastEnergy(), 0.0));
            }

            public double getAvgHeartRate() {
                Integer heartRate = workout.getHeartRate();
                // A missing heart rate is reported as 0.0; otherwise the Integer is unboxed and
                // widened to double.
                return heartRate == null ? 0.0 : heartRate;
            }
        };
    }

    public List<STWorkoutSplit> getSplits() {
        return workout.getWorkoutSplits();
    }

    public long getStartedAt() {
        return workout.getStartedDate();
    }

    public ITrackDetails getTrackDetails() {
        return new ITrackDetails() {

            public IWorkoutTrackPoint[] getTrackPoints() {
                // The result is null when the workout has no track point list, and an empty array
                // when the list is empty.
                IWorkoutTrackPoint[] points = null;
                final List<STTrackPoint> trackPoints = workout.getAllTrackPoints();
                if (trackPoints != null) {
                    // The array's runtime type is STTrackPoint[], so the IWorkoutTrackPoint[]
                    // handed back can only hold STTrackPoint elements; storing any other
                    // implementation into it throws ArrayStoreException.
                    points = new STTrackPoint[trackPoints.size()];
                    points = trackPoints.toArray(points);
                }
                return points;
            }

            public STCoord[] getPreview() {
                STCoord[] coords = null;
                final List<STTrackPoint> trackPoints = workout.getAllTrackPoints();
                if (trackPoints != null) {
                    // There is one coordinate per track point, in track order; for example, three
                    // points give a three-element array of their latitude/longitude pairs.
                    coords = new STCoord[trackPoints.size()];
                    for (int i = 0; i < coords.length; i++) {
                        coords[i] = new STCoord(trackPoints.get(i).getLatitude(), trackPoints.get(i).getLongitude());
                    }
                }
                return coords;
            }

            public String getCityName() {
                return null;
            }

            public IBoundingBox getBoundingBox() {
                IBoundingBox boundingBox = null;
                // This goes through getPreview, so the track points are read and copied again on
                // every call.
                final STCoord[] coords = getPreview();
                if (coords != null && coords.length > 0) {
                    // The box spans all track points; an empty list gives no bounding box.
                    boundingBox = IBoundingBox.around(Arrays.asList(coords));
                }
                return boundingBox;
            }
        };
    }

    /**
     * The value comes from the first of these that exists: the last upload time, then the time of
     * the last track point, then the start date. longValue truncates the upload time, so 1500.9
     * becomes 1500.
     */
    public long getUpdatedAt() {
        final Double lastUploadTime = workout.getLastUploadTime();
        if (lastUploadTime != null) {
            return lastUploadTime.longValue();
        }
        final STTrackPoint lastTrackPoint = workout.getLastTrackPoint();
        return lastTrackPoint != null ? lastTrackPoint.getTime() : workout.getStartedDate();
    }

    public double getVelocityMpS() {
        // This gives the speed at the last track point if there is one; otherwise it falls back to
        // the workout's stored average speed.
        final STTrackPoint lastTrackPoint = workout.getLastTrackPoint();
        return lastTrackPoint != null ? lastTrackPoint.getSpeedMpSec() : workout.getAVGSpeed();
    }

}
