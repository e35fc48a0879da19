/*
 * Generic contract for reading, inserting, updating and deleting entities of one type by primary
 * key, implemented on greenDAO by STBaseDAOManager.
 */
package ch.ergon.core.storage;

import java.util.List;

public interface STDAOManager<EntityType, PrimaryKeyType> {

	EntityType read(PrimaryKeyType primaryKey);

	List<EntityType> readAll();

	void update(EntityType entity);

	void updateAll(List<EntityType> entities);

	void insertOrReplace(EntityType entity);

	void insertOrReplaceAll(List<EntityType> entities);

	void insert(EntityType entity);

	void insertAll(List<EntityType> entities);

	void delete(EntityType entity);

	void deleteAll();
}
