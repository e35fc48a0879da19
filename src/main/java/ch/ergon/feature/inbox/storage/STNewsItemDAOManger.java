/*
 * Shares one lazily created instance for news item storage, and the private constructor makes
 * getInstance the only way to obtain it. Everything except the DAO lookup is inherited, and delete
 * simply passes through to the base class.
 */
package ch.ergon.feature.inbox.storage;

import ch.ergon.core.storage.DAO.DBNewsItem;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

public class STNewsItemDAOManger extends STBaseDAOManager<DBNewsItem, Long> {

    private static STNewsItemDAOManger instance;

    public static STNewsItemDAOManger getInstance() {
        if (instance == null) {
            instance = new STNewsItemDAOManger();
        }
        return instance;
    }

    private STNewsItemDAOManger() {
    }

    @Override
    public void delete(DBNewsItem newsItem) {
        super.delete(newsItem);
    }

    @Override
    protected AbstractDao<DBNewsItem, Long> getDAO() {
        return getDAOSession().getDBNewsItemDao();
    }

}
