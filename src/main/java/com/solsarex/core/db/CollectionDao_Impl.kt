/*
 * Implements CollectionDao over a RoomDatabase by binding and reading SQL statements by hand.
 * Writes go through one insert adapter built at construction, which maps each CollectionEntity
 * field to one of thirteen placeholders, storing booleans as 0 or 1 and null strings as SQL NULL.
 * Reads use createFlow, which reruns the query and emits a new list whenever the collection table
 * is invalidated, so an upsert sends fresh rows to observers. Both directions depend on column
 * names and order matching the collection table.
 */
package com.solsarex.core.db

import androidx.room3.EntityInsertAdapter
import androidx.room3.RoomDatabase
import androidx.room3.coroutines.createFlow
import androidx.room3.util.getColumnIndexOrThrow
import androidx.room3.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
public class CollectionDao_Impl(
  __db: RoomDatabase,
) : CollectionDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCollectionEntity: EntityInsertAdapter<CollectionEntity>
  init {
    this.__db = __db
    // Built once and reused by every upsert; INSERT OR REPLACE means a row clashing on a primary
    // or unique key is deleted and the new one inserted, instead of the insert failing.
    this.__insertAdapterOfCollectionEntity = object : EntityInsertAdapter<CollectionEntity>() {
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `collection` (`id`,`parent_id`,`name`,`icon_key`,`tone_label`,`description`,`default_view`,`default_sort`,`is_locked`,`is_vault`,`is_hidden`,`created_at`,`modified_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholders are 1-based and follow the column list in createQuery, so index 9 is
      // is_locked; changing either order alone writes values into the wrong columns.
      public override fun bind(statement: SQLiteStatement, entity: CollectionEntity) {
        statement.bindText(1, entity.id)
        val _tmpParentId: String? = entity.parentId
        // Nullable fields need an explicit bindNull because bindText takes only a non-null String.
        if (_tmpParentId == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpParentId)
        }
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.iconKey)
        val _tmpToneLabel: String? = entity.toneLabel
        if (_tmpToneLabel == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpToneLabel)
        }
        statement.bindText(6, entity.description)
        statement.bindText(7, entity.defaultView)
        statement.bindText(8, entity.defaultSort)
        // SQLite has no boolean type, so true binds as 1 and false as 0; the read side treats any
        // nonzero value as true.
        val _tmp: Int = if (entity.isLocked) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        val _tmp_1: Int = if (entity.isVault) 1 else 0
        statement.bindLong(10, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.isHidden) 1 else 0
        statement.bindLong(11, _tmp_2.toLong())
        statement.bindLong(12, entity.createdAt)
        statement.bindLong(13, entity.modifiedAt)
      }
    }
  }

  public override fun observeVisible(): Flow<List<CollectionEntity>> {
    val _sql: String = "SELECT * FROM collection WHERE is_hidden = 0 ORDER BY name ASC"
    // Watching the collection table makes the flow query again after each write to it.
    return createFlow(__db, false, arrayOf("collection")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name once per query run, before any row is read, and a missing
        // column throws instead of reading the wrong slot.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmt, "parent_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIconKey: Int = getColumnIndexOrThrow(_stmt, "icon_key")
        val _columnIndexOfToneLabel: Int = getColumnIndexOrThrow(_stmt, "tone_label")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfDefaultView: Int = getColumnIndexOrThrow(_stmt, "default_view")
        val _columnIndexOfDefaultSort: Int = getColumnIndexOrThrow(_stmt, "default_sort")
        val _columnIndexOfIsLocked: Int = getColumnIndexOrThrow(_stmt, "is_locked")
        val _columnIndexOfIsVault: Int = getColumnIndexOrThrow(_stmt, "is_vault")
        val _columnIndexOfIsHidden: Int = getColumnIndexOrThrow(_stmt, "is_hidden")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modified_at")
        val _result: MutableList<CollectionEntity> = mutableListOf()
        // step returns false after the last row, so an empty result gives an empty list rather
        // than null.
        while (_stmt.step()) {
          val _item: CollectionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpParentId: String?
          if (_stmt.isNull(_columnIndexOfParentId)) {
            _tmpParentId = null
          } else {
            _tmpParentId = _stmt.getText(_columnIndexOfParentId)
          }
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpIconKey: String
          _tmpIconKey = _stmt.getText(_columnIndexOfIconKey)
          val _tmpToneLabel: String?
          if (_stmt.isNull(_columnIndexOfToneLabel)) {
            _tmpToneLabel = null
          } else {
            _tmpToneLabel = _stmt.getText(_columnIndexOfToneLabel)
          }
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpDefaultView: String
          _tmpDefaultView = _stmt.getText(_columnIndexOfDefaultView)
          val _tmpDefaultSort: String
          _tmpDefaultSort = _stmt.getText(_columnIndexOfDefaultSort)
          val _tmpIsLocked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsLocked).toInt()
          _tmpIsLocked = _tmp != 0
          val _tmpIsVault: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsVault).toInt()
          _tmpIsVault = _tmp_1 != 0
          val _tmpIsHidden: Boolean
          val _tmp_2: Int
          // The WHERE clause keeps only rows with is_hidden = 0, so this read yields 0 and
          // isHidden is false in every emitted entity.
          _tmp_2 = _stmt.getLong(_columnIndexOfIsHidden).toInt()
          _tmpIsHidden = _tmp_2 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpModifiedAt: Long
          _tmpModifiedAt = _stmt.getLong(_columnIndexOfModifiedAt)
          // Arguments are positional and must follow the order of CollectionEntity's constructor
          // parameters.
          _item = CollectionEntity(_tmpId,_tmpParentId,_tmpName,_tmpIconKey,_tmpToneLabel,_tmpDescription,_tmpDefaultView,_tmpDefaultSort,_tmpIsLocked,_tmpIsVault,_tmpIsHidden,_tmpCreatedAt,_tmpModifiedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closes the statement even when a column lookup or a read throws.
        _stmt.close()
      }
    }
  }

  /**
   * Runs the insert as a write inside a transaction on a suspending connection.
   */
  public override suspend fun upsert(collection: CollectionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCollectionEntity.insert(_connection, collection)
  }

  public companion object {
    /**
     * Both lists are empty: this DAO needs no type converters for columns or return types.
     */
    public fun getRequiredColumnConverters(): List<KClass<*>> = emptyList()

    public fun getRequiredDaoReturnTypeConverters(): List<KClass<*>> = emptyList()
  }
}
