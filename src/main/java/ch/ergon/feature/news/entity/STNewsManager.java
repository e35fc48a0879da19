/*
 * Process-wide holder for news items. A lazily created singleton keeps a settable news list for
 * lookups by index, id or time, plus a separate cachedNews list rebuilt from database rows.
 * readAllDBNewsItems turns each stored row into an STNewsItem or an STNewsItemWorkout, chosen by
 * the type string. saveToDB and the getNewsItemFromDB overloads go through the message and
 * news-item DAO managers.
 */
package ch.ergon.feature.news.entity;

import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.core.storage.DAO.DBMessage;
import ch.ergon.core.storage.DAO.DBNewsItem;
import ch.ergon.feature.activity.STActivity;
import ch.ergon.feature.inbox.storage.STMessageDAOManager;
import ch.ergon.feature.inbox.storage.STNewsItemDAOManger;
import ch.ergon.feature.inbox.utils.STSyncedEntityToDBHelper;

import java.util.ArrayList;
import java.util.List;

public final class STNewsManager {

    /**
     * Created on the first getInstance call; synchronizing that method keeps two threads from
     * creating two instances.
     */
    private static STNewsManager singleton;

    /**
     * Final list that each readAllDBNewsItems call clears and refills; getCachedNews returns it
     * directly.
     */
    private final List<STNewsItem> cachedNews = new ArrayList<STNewsItem>();

    /**
     * Replaced wholesale by setNews, which keeps the caller's list reference rather than a copy.
     */
    private List<STNewsItem> news = new ArrayList<STNewsItem>();

    private STNewsManager() {

    }

    public static synchronized STNewsManager getInstance() {
        if (singleton == null) {
            singleton = new STNewsManager();
        }

        return singleton;
    }

    public void setNews(List<STNewsItem> news) {
        this.news = news;
    }

    public List<STNewsItem> getNews() {
        return this.news;
    }

    public STNewsItem getNewsItem(int index) {
        // A null list gives null, but an out-of-range index still throws from List.get.
        return this.news != null ? this.news.get(index) : null;
    }

    /**
     * Linear scan that returns the first item whose id equals the argument, or null.
     */
    public STNewsItem getNewsItemById(final String id) {
        for (int i = 0; i < news.size(); i++) {
            if (news.get(i).getId().equals(id)) {
                return news.get(i);
            }
        }
        return null;
    }

    /**
     * Compares against getTime, which holds milliseconds: for a stored value of 1500000, an
     * argument of 1500000 matches and 1500 does not.
     */
    public STNewsItem getNewsItemByDateTime(final long timeSec) {
        for (int i = 0; i < news.size(); i++) {
            if (news.get(i).getTime() == timeSec) {
                return news.get(i);
            }
        }
        return null;
    }

    /**
     * Counts rows whose type string is exactly WorkoutNews, reading every row to do so.
     */
    public int getDBWorkoutNewsItemsCount() {
        List<DBNewsItem> messages = STNewsItemDAOManger.getInstance().readAll();
        int workoutNewsCount = 0;
        for (int i = 0; i < messages.size(); i++) {
            DBNewsItem message = messages.get(i);
            if (message.getType().equals("WorkoutNews")) {
                workoutNewsCount++;
            }
        }
        return workoutNewsCount;

    }

    public void readAllDBNewsItems() {
        cachedNews.clear();

        List<DBNewsItem> newsItems = STNewsItemDAOManger.getInstance().readAll();

        for (int i = 0; i < newsItems.size(); i++) {
            DBNewsItem dbNewsItem = newsItems.get(i);
            STNewsItem newsItem = null;
            String type = dbNewsItem.getType();
            // Rows hold milliseconds and the constructors multiply by 1000, so dividing first
            // keeps the round trip: 1500000 becomes 1500 and is stored back as 1500000. Integer
            // division drops any sub-second part.
            long time = dbNewsItem.getTime() / 1000;
            if (type.equals("WorkoutNews")) {
                // isLive is always false for items rebuilt from the database.
                newsItem = new STNewsItemWorkout(time, dbNewsItem.getTitle(), dbNewsItem.getSubTitle1(), dbNewsItem.getSubTitle2(), dbNewsItem
                        .getOwnerProfileImageUri(), dbNewsItem.getNewsImageUri(), dbNewsItem.getHasAdditionalComments(), dbNewsItem
                        .getOwnerUserRef(), dbNewsItem.getId().toString(), STSyncEntityType.fromString(dbNewsItem.getType()), dbNewsItem
                        .getVersion(), false, dbNewsItem.getTrackPreview(), dbNewsItem.getPictureUris(), dbNewsItem.getWorkoutDetails(),
                        dbNewsItem.getActivity());

                // The activity key is subTitle1 with spaces replaced by underscores, so "Road
                // Cycling" becomes "Road_Cycling".
                String activityKey = dbNewsItem.getSubTitle1();
                activityKey = activityKey.replaceAll(" ", "_");
                ((STNewsItemWorkout) newsItem).setActivity(new STActivity(activityKey));
                cachedNews.add(newsItem);
            } else {
                newsItem = new STNewsItem(time, dbNewsItem.getTitle(), dbNewsItem.getSubTitle1(), dbNewsItem.getSubTitle2(), dbNewsItem
                        .getOwnerProfileImageUri(), dbNewsItem.getNewsImageUri(), dbNewsItem.getHasAdditionalComments(), dbNewsItem
                        .getOwnerUserRef(), dbNewsItem.getActivity(), dbNewsItem.getId().toString(), STSyncEntityType.fromString(dbNewsItem
                        .getType()), dbNewsItem.getVersion());
                cachedNews.add(newsItem);
            }
        }

    }

    /**
     * The message row is created first because its id links the news-item row to it.
     */
    public void saveToDB(final STNewsItem newsItem) {
        DBMessage dbMessage = STSyncedEntityToDBHelper.createMessage(newsItem);
        long messageId = dbMessage.getId();
        STSyncedEntityToDBHelper.createNewsItem(messageId, newsItem);
    }

    /**
     * Looks up the message by id and returns its first news-item row, or null if it has none.
     */
    public DBNewsItem getNewsItemFromDB(final String id) {
        DBMessage message = getDAOManager().getByMessageId(id);
        List<DBNewsItem> newsItems = message.getNewsItems();
        if (!newsItems.isEmpty()) {
            return newsItems.get(0);
        } else {
            return null;
        }

    }

    /**
     * Same lookup with the index converted to a decimal string, so 5 is treated as message id "5".
     */
    public DBNewsItem getNewsItemFromDB(final int index) {
        String indexString = String.valueOf(index);
        DBMessage message = getDAOManager().getByMessageId(indexString);
        List<DBNewsItem> newsItems = message.getNewsItems();
        if (!newsItems.isEmpty()) {
            return newsItems.get(0);
        } else {
            return null;
        }

    }

    private STMessageDAOManager getDAOManager() {
        return STMessageDAOManager.getInstance();
    }

    public List<STNewsItem> getCachedNews() {
        return cachedNews;
    }

}
