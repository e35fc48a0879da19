/*
 * Reads and deletes stored stress locations by their time column through a lazily created single
 * instance. Each query builds a raw SQL condition string from the time column's name and the given
 * millisecond values. getLocationsByTime(1000, 2000) therefore filters with "col > 1000 AND col <
 * 2000". All bounds are strict, so a record at exactly the given time is never returned or
 * deleted.
 */
package ch.ergon.feature.stressLocation.storage;

import ch.ergon.core.storage.DAO.DBStressLocation;
import ch.ergon.core.storage.DAO.DBStressLocationDao;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class STStressLocationDAOManager extends STBaseDAOManager<DBStressLocation, Long> {

    private static final String TIME_QUERY_BEFORE = "%1$s < %2$s"; // less than time
    private static final String TIME_QUERY_AFTER = "%1$s > %2$s"; // more than time
    private static final String TIME_QUERY_IN_RANGE = "%1$s > %2$s AND %3$s < %4$s";
    private static STStressLocationDAOManager instance;

    /**
     * The instance is created on first call without synchronisation.
     */
    public static STStressLocationDAOManager getInstance() {
        if (instance == null) {
            instance = new STStressLocationDAOManager();
        }
        return instance;
    }

    @Override
    protected AbstractDao<DBStressLocation, Long> getDAO() {
        // Every query and delete goes through the stress-location DAO of the shared session
        // supplied by the base class.
        return getDAOSession().getDBStressLocationDao();
    }

    public List<DBStressLocation> getLocationsBeforeTime(long time) {
        WhereCondition condition = new WhereCondition.StringCondition(
                String.format(TIME_QUERY_BEFORE, DBStressLocationDao.Properties.Time.columnName,
                              String.valueOf(time)));
        // Builds and runs the query each call and returns a list that is empty when no record
        // matches.
        return getDAO().queryBuilder().where(condition).build().list();
    }

    public List<DBStressLocation> getLocationsAfterTime(long time) {
        WhereCondition condition = new WhereCondition.StringCondition(
                String.format(TIME_QUERY_AFTER, DBStressLocationDao.Properties.Time.columnName,
                              String.valueOf(time)));
        return getDAO().queryBuilder().where(condition).build().list();
    }

    /**
     * Both ends are exclusive. A from greater than or equal to to matches nothing.
     */
    public List<DBStressLocation> getLocationsByTime(long from, long to) {
        WhereCondition condition = new WhereCondition.StringCondition(
                String.format(TIME_QUERY_IN_RANGE, DBStressLocationDao.Properties.Time
                                      .columnName, String.valueOf(from),
                              DBStressLocationDao.Properties.Time.columnName, String.valueOf(to)));
        return getDAO().queryBuilder().where(condition).build().list();
    }

    public void deleteLocationsBefore(long time) {
        // Deletes only records strictly older than time. A record stamped exactly time is kept.
        delete(getLocationsBeforeTime(time));
    }
}
