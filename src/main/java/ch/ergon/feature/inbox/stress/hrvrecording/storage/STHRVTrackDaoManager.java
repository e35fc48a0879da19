/*
 * Gives single access to stored HRV tracks. It hands the base manager the track DAO from the
 * shared session and adds a lookup of every track recorded for one inbox message.
 */
package ch.ergon.feature.inbox.stress.hrvrecording.storage;

import ch.ergon.core.storage.DAO.DBHRVTrack;
import ch.ergon.core.storage.DAO.DBHRVTrackDao;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

public class STHRVTrackDaoManager extends STBaseDAOManager<DBHRVTrack, Long> {

    private static STHRVTrackDaoManager instance;

    public static STHRVTrackDaoManager getInstance() {
        if (instance == null) {
            instance = new STHRVTrackDaoManager();
        }
        return instance;
    }

    @Override
    protected AbstractDao<DBHRVTrack, Long> getDAO() {
        return getDAOSession().getDBHRVTrackDao();
    }

    public List<DBHRVTrack> getTracksForMessage(String messageId) {
        // Matches the MessageId column by equality and returns all matching rows as a list.
        return getDAO().queryBuilder().where(DBHRVTrackDao.Properties.MessageId.eq(messageId)).build().list();
    }
}
