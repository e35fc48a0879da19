/*
 * Implements each STDAOManager operation by forwarding to the greenDAO DAO that a subclass returns
 * from getDAO, so a subclass only has to supply that DAO. Some bulk methods run in one transaction
 * while others loop over single calls.
 */
package ch.ergon.core.storage;

import ch.ergon.STApplication;
import ch.ergon.core.storage.DAO.DaoSession;

import de.greenrobot.dao.AbstractDao;

import java.util.Collection;
import java.util.List;

public abstract class STBaseDAOManager<EntityType, PrimaryKeyType> implements STDAOManager<EntityType, PrimaryKeyType> {

	@Override
	public EntityType read(PrimaryKeyType primaryKey) {
		return getDAO().load(primaryKey);
	}

	@Override
	public List<EntityType> readAll() {
		List<EntityType> list = getDAO().loadAll();
		return list;
	}

	@Override
	public void update(EntityType entity) {
		getDAO().update(entity);
	}

	/**
	 * Updates one entity at a time with no shared transaction, unlike updateAll, which uses
	 * updateInTx.
	 */
	public void update(Collection<EntityType> entities) {
		for (EntityType entity : entities) {
			update(entity);
		}
	}

	@Override
	public void updateAll(List<EntityType> entities) {
		getDAO().updateInTx(entities);
	}

	@Override
	public void insertOrReplace(EntityType entity) {
		getDAO().insertOrReplace(entity);
	}

	@Override
	public void insertOrReplaceAll(List<EntityType> entities) {
		// subList(0, size) is a view of the same list, not a copy; each entity is then written
		// with its own insertOrReplace call.
		List<EntityType> safeList = entities.subList(0, entities.size());

		for (EntityType entity : safeList) {
			insertOrReplace(entity);
		}
	}

	@Override
	public void insert(EntityType entity) {
		// Even a single insert goes through insertInTx and so runs in its own transaction.
		getDAO().insertInTx(entity);
	}

	@Override
	public void insertAll(List<EntityType> entities) {
		getDAO().insertInTx(entities);
	}

	@Override
	public void delete(EntityType entity) {
		getDAO().delete(entity);
	}

	public void delete(Collection<EntityType> entities) {
		for (EntityType entity : entities) {
			delete(entity);
		}
	}

	@Override
	public void deleteAll() {
		getDAO().deleteAll();
	}

	protected abstract AbstractDao<EntityType, PrimaryKeyType> getDAO();

	/**
	 * Asks the shared database manager for a new session on every call.
	 */
	protected DaoSession getDAOSession() {
		return STApplication.getDatabaseManager().getDAOSession();
	}
}
