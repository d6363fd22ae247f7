package com.solsarex.core.db

import androidx.room3.InvalidationTracker
import androidx.room3.RoomOpenDelegate
import androidx.room3.util.performClear
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

// The database that BucketDatabaseConstructor creates: opens through BucketDatabaseOpenDelegate,
// tracks changes on the six tables and hands out one instance of each DAO.
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class BucketDatabase_Impl : BucketDatabase() {
  private val _itemDao: Lazy<ItemDao> = lazy { ItemDao_Impl(this) }

  private val _collectionDao: Lazy<CollectionDao> = lazy { CollectionDao_Impl(this) }

  private val _deviceDao: Lazy<DeviceDao> = lazy { DeviceDao_Impl(this) }

  protected override fun createOpenDelegate(): RoomOpenDelegate = BucketDatabaseOpenDelegate(this)

  // FTS tables take no triggers, so changes to item_fts are tracked on its content shadow table.
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf("item_fts" to "item_fts_content")
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "item", "item_fts", "attachment", "collection", "device", "network_activity_log")
  }

  /** Lets the open delegate bind the invalidation tracker to a newly opened connection. */
  internal suspend fun initInvalidationTracker(connection: SQLiteConnection) {
    internalInitInvalidationTracker(connection)
  }

  public override suspend fun clearAllTables() {
    performClear(this, false, "item", "item_fts", "attachment", "collection", "device", "network_activity_log")
  }

  protected override fun getRequiredColumnTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> = mapOf(
    ItemDao::class to ItemDao_Impl.requiredColumnConverters,
    CollectionDao::class to CollectionDao_Impl.getRequiredColumnConverters(),
    DeviceDao::class to DeviceDao_Impl.getRequiredColumnConverters(),
  )

  protected override fun getRequiredDaoReturnTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> = mapOf(
    ItemDao::class to ItemDao_Impl.requiredDaoReturnTypeConverters,
    CollectionDao::class to CollectionDao_Impl.getRequiredDaoReturnTypeConverters(),
    DeviceDao::class to DeviceDao_Impl.getRequiredDaoReturnTypeConverters(),
  )

  public override fun itemDao(): ItemDao = _itemDao.value

  public override fun collectionDao(): CollectionDao = _collectionDao.value

  public override fun deviceDao(): DeviceDao = _deviceDao.value
}
