/*
 * Keeps phone measurement rows through a lazily created singleton and uses a single row, keyed 0,
 * to hold when measurements were last uploaded. The getter and setter below share that fixed key.
 */
package ch.ergon.feature.inbox.stress.storage;

import ch.ergon.core.storage.DAO.DBPhoneMeasurement;
import ch.ergon.core.storage.DAO.DBPhoneMeasurementDao;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class STPhoneMeasurementDAOManager extends STBaseDAOManager<DBPhoneMeasurement, Long> {

	/**
	 * Format for a raw where clause; filled with the id column name and 0 it yields that column =
	 * '0'.
	 */
	private static final String ID_CMP = "%1$s = '%2$s'";
	private static STPhoneMeasurementDAOManager instance;

	public static STPhoneMeasurementDAOManager getInstance() {
		if (instance == null) {
			instance = new STPhoneMeasurementDAOManager();
		}
		return instance;
	}

	@Override
	protected AbstractDao<DBPhoneMeasurement, Long> getDAO() {
		return getDAOSession().getDBPhoneMeasurementDao();
	}

	// the upload timestamp is kept in a single row with id 0
	public long getLastTimeUploaded() {
		List<DBPhoneMeasurement> result = getDAO().queryBuilder()
				.where(new WhereCondition.StringCondition(String.format(ID_CMP, DBPhoneMeasurementDao.Properties.Id.columnName, 0))).build()
				.list();
		// When the row has never been written the list is empty, so an unset timestamp reads as 0.
		return result.size() > 0 ? result.get(0).getLastTimeUploaded() : 0;
	}

	public void setLastTimeUploaded(long millis) {
		// insertOrReplace overwrites the key-0 row, so only the latest value is kept.
		DBPhoneMeasurement pm = new DBPhoneMeasurement(0l, millis);
		insertOrReplace(pm);
	}
}
