package ch.ergon.feature.inbox.storage;

import ch.ergon.core.storage.DAO.DBLowBatteryDevice;
import ch.ergon.core.storage.STBaseDAOManager;

import de.greenrobot.dao.AbstractDao;

/**
 * Class allowing storage, retrieval, operations on concrete data model
 * instances for Low battery device messages.
 */
public class STLowBatteryDeviceDAOManager extends STBaseDAOManager<DBLowBatteryDevice, Long> {

	private static STLowBatteryDeviceDAOManager instance;

	/**
	 * Lazily created singleton. The private constructor prevents other instances.
	 */
	public static STLowBatteryDeviceDAOManager getInstance() {
		if (instance == null) {
			instance = new STLowBatteryDeviceDAOManager();
		}
		return instance;
	}

	private STLowBatteryDeviceDAOManager() {

	}

	@Override
	protected AbstractDao<DBLowBatteryDevice, Long> getDAO() {
		return getDAOSession().getDBLowBatteryDeviceDao();
	}
}
