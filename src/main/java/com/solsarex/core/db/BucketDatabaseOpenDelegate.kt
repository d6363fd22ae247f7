/*
 * Describes the bucket database's schema to Room and checks it. createAllTables builds five data
 * tables and Room's master table on a fresh file, and dropAllTables removes the data tables for a
 * destructive reset. onValidateSchema compares the expected definition of each table with what
 * SQLite reports and stops at the first mismatch. The hooks around them run when Room creates,
 * migrates or opens the file. The only shared state is the database instance passed in, which
 * onOpen uses to start change tracking.
 */
package com.solsarex.core.db

import androidx.room3.RoomOpenDelegate
import androidx.room3.util.FtsTableInfo
import androidx.room3.util.TableInfo
import androidx.room3.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

// Creates, drops and validates the schema of the bucket database.
class BucketDatabaseOpenDelegate(private val database: BucketDatabase_Impl) : RoomOpenDelegate(
  1,
  "a11d4b0008914b30de0f6fffad95a224",
  "5899ef7029866179e2f707385560b5f0"
) {
  public override suspend fun createAllTables(connection: SQLiteConnection) {
    // The item table has a single TEXT primary key, id. Boolean-style flags such as is_inbox are
    // INTEGER NOT NULL, and the timestamps expires_at, deleted_at and last_opened_at are nullable.
    // Any change to a column here must be mirrored in the item map in onValidateSchema, or
    // validation fails.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `item` (`id` TEXT NOT NULL, `item_type` TEXT NOT NULL, `subtype` TEXT NOT NULL, `mime_type` TEXT NOT NULL, `original_filename` TEXT, `display_title` TEXT NOT NULL, `body_text` TEXT, `extracted_text` TEXT, `notes` TEXT NOT NULL, `source_origin` TEXT NOT NULL, `source_device_id` TEXT NOT NULL, `attachment_blob_id` TEXT, `content_sha256` TEXT, `platform_id` TEXT, `domain` TEXT, `tone_label` TEXT, `is_inbox` INTEGER NOT NULL, `is_quick_drop` INTEGER NOT NULL, `is_favorite` INTEGER NOT NULL, `is_pinned` INTEGER NOT NULL, `is_archived` INTEGER NOT NULL, `is_sensitive` INTEGER NOT NULL, `exclude_from_search` INTEGER NOT NULL, `sync_state` TEXT NOT NULL, `sync_revision` INTEGER NOT NULL, `expires_at` INTEGER, `deleted_at` INTEGER, `last_opened_at` INTEGER, `open_count` INTEGER NOT NULL, `metadata_json` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `modified_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
    connection.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `item_fts` USING FTS5(`item_id`, `display_title`, `notes`, `body_text`, `extracted_text`, `original_filename`, `domain`, `platform_id`, `tags_text`, tokenize=`unicode61`)")
    // The attachment table is keyed by blob_id. item.attachment_blob_id refers to it by value
    // only, because no FOREIGN KEY clause is declared, so SQLite does not stop an attachment row
    // from being deleted while an item still names it.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `attachment` (`blob_id` TEXT NOT NULL, `sha256` TEXT NOT NULL, `byte_size` INTEGER NOT NULL, `detected_mime` TEXT NOT NULL, `claimed_mime` TEXT, `mime_mismatch` INTEGER NOT NULL, `original_filename` TEXT, `suggested_extension` TEXT, `storage_locator` TEXT NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`blob_id`))")
    // parent_id is nullable and points back into this same table by value only. No constraint ties
    // it to an existing id.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `collection` (`id` TEXT NOT NULL, `parent_id` TEXT, `name` TEXT NOT NULL, `icon_key` TEXT NOT NULL, `tone_label` TEXT, `description` TEXT NOT NULL, `default_view` TEXT NOT NULL, `default_sort` TEXT NOT NULL, `is_locked` INTEGER NOT NULL, `is_vault` INTEGER NOT NULL, `is_hidden` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `modified_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
    // The network location fields last_known_host and last_known_port, and the timestamps
    // last_seen_at and revoked_at, are nullable. All other device columns are required.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `device` (`id` TEXT NOT NULL, `display_name` TEXT NOT NULL, `platform` TEXT NOT NULL, `public_identity_key` TEXT NOT NULL, `key_fingerprint` TEXT NOT NULL, `role` TEXT NOT NULL, `sync_scope` TEXT NOT NULL, `last_known_host` TEXT, `last_known_port` INTEGER, `trust_state` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `last_seen_at` INTEGER, `revoked_at` INTEGER, PRIMARY KEY(`id`))")
    // Every column in the activity log is NOT NULL, so each row needs all eight values on insert.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `network_activity_log` (`id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `direction` TEXT NOT NULL, `target_host` TEXT NOT NULL, `target_port` INTEGER NOT NULL, `protocol` TEXT NOT NULL, `purpose` TEXT NOT NULL, `outcome` TEXT NOT NULL, PRIMARY KEY(`id`))")
    // Room's bookkeeping table. dropAllTables does not drop it, so it survives a destructive
    // reset.
    connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
    // INSERT OR REPLACE keeps a single row at a fixed id, so creating the schema again overwrites
    // the hash instead of adding a second row. The hash written here is the same string passed as
    // the second constructor argument.
    connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a11d4b0008914b30de0f6fffad95a224')")
  }

  /**
   * Drops the tables in the order they were created. IF EXISTS skips any table that is already
   * gone, so the call works on a partial schema. room_master_table is left in place, and the next
   * createAllTables rewrites its row.
   */
  public override suspend fun dropAllTables(connection: SQLiteConnection) {
    connection.execSQL("DROP TABLE IF EXISTS `item`")
    // Dropping an FTS5 virtual table also removes the shadow tables SQLite keeps for its index.
    connection.execSQL("DROP TABLE IF EXISTS `item_fts`")
    connection.execSQL("DROP TABLE IF EXISTS `attachment`")
    connection.execSQL("DROP TABLE IF EXISTS `collection`")
    connection.execSQL("DROP TABLE IF EXISTS `device`")
    connection.execSQL("DROP TABLE IF EXISTS `network_activity_log`")
  }

  /**
   * Empty, so no seed rows are inserted and a new database starts with every table empty.
   */
  public override suspend fun onCreate(connection: SQLiteConnection): Unit {
  }

  public override suspend fun onOpen(connection: SQLiteConnection) {
    // Passes the opened connection to the database so its invalidation tracker can set up. Without
    // this step, observers of queries would not learn about writes to these tables.
    database.initInvalidationTracker(connection)
  }

  /**
   * Runs before any migration step.
   */
  public override suspend fun onPreMigrate(connection: SQLiteConnection): Unit {
    // Removes the triggers Room uses to keep FTS tables in step with content tables, so a
    // migration that rewrites tables does not fire triggers written for the old layout.
    dropFtsSyncTriggers(connection)
  }

  /**
   * Empty: nothing extra runs after migrations before validation.
   */
  public override suspend fun onPostMigrate(connection: SQLiteConnection): Unit {
  }

  /**
   * Checks the six tables in creation order. For each one it builds the expected TableInfo (or
   * FtsTableInfo) and reads the actual definition from the connection. The first table that
   * differs produces an invalid result with a message, and the tables after it are not checked.
   */
  public override suspend fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
    // The map is keyed by column name, and TableInfo equality compares the columns by that key, so
    // insertion order does not matter.
    val _columnsItem: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsItem.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("item_type", TableInfo.Column("item_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("subtype", TableInfo.Column("subtype", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("mime_type", TableInfo.Column("mime_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("original_filename", TableInfo.Column("original_filename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("display_title", TableInfo.Column("display_title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("body_text", TableInfo.Column("body_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("extracted_text", TableInfo.Column("extracted_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("source_origin", TableInfo.Column("source_origin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("source_device_id", TableInfo.Column("source_device_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("attachment_blob_id", TableInfo.Column("attachment_blob_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("content_sha256", TableInfo.Column("content_sha256", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("platform_id", TableInfo.Column("platform_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("domain", TableInfo.Column("domain", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("tone_label", TableInfo.Column("tone_label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("is_inbox", TableInfo.Column("is_inbox", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("is_quick_drop", TableInfo.Column("is_quick_drop", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("is_favorite", TableInfo.Column("is_favorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("is_pinned", TableInfo.Column("is_pinned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("is_archived", TableInfo.Column("is_archived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("is_sensitive", TableInfo.Column("is_sensitive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("exclude_from_search", TableInfo.Column("exclude_from_search", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("sync_state", TableInfo.Column("sync_state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("sync_revision", TableInfo.Column("sync_revision", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("expires_at", TableInfo.Column("expires_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("deleted_at", TableInfo.Column("deleted_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("last_opened_at", TableInfo.Column("last_opened_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("open_count", TableInfo.Column("open_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("metadata_json", TableInfo.Column("metadata_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsItem.put("modified_at", TableInfo.Column("modified_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysItem: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    // Empty because no index is created for item. An index added to the schema must also be listed
    // here, or validation fails.
    val _indicesItem: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoItem: TableInfo = TableInfo("item", _columnsItem, _foreignKeysItem, _indicesItem)
    val _existingItem: TableInfo = TableInfo.read(connection, "item")
    // Compares name, columns, foreign keys and indices. Any extra, missing or differently typed
    // column makes the two unequal.
    if (!_infoItem.equals(_existingItem)) {
      // trimMargin strips everything up to each '|', so the message reads "item(...ItemEntity).",
      // a newline, " Expected:", the expected table, a blank line, " Found:", then the table read
      // from disk.
      return RoomOpenDelegate.ValidationResult(false, """
          |item(com.solsarex.core.db.ItemEntity).
          | Expected:
          |""".trimMargin() + _infoItem + """
          |
          | Found:
          |""".trimMargin() + _existingItem)
    }
    // An FTS table is checked by column names only, because FTS5 columns carry no type, not-null
    // flag or key.
    val _columnsSetItemFts: MutableSet<String> = mutableSetOf()
    _columnsSetItemFts.add("item_id")
    _columnsSetItemFts.add("display_title")
    _columnsSetItemFts.add("notes")
    _columnsSetItemFts.add("body_text")
    _columnsSetItemFts.add("extracted_text")
    _columnsSetItemFts.add("original_filename")
    _columnsSetItemFts.add("domain")
    _columnsSetItemFts.add("platform_id")
    _columnsSetItemFts.add("tags_text")
    // The create statement is passed so the tokenize option can be parsed out of it and compared
    // along with the column set.
    val _infoItemFts: FtsTableInfo = FtsTableInfo("item_fts", _columnsSetItemFts, "CREATE VIRTUAL TABLE IF NOT EXISTS `item_fts` USING FTS5(`item_id`, `display_title`, `notes`, `body_text`, `extracted_text`, `original_filename`, `domain`, `platform_id`, `tags_text`, tokenize=`unicode61`)")
    // Reads the column names and options of the virtual table as it exists on disk.
    val _existingItemFts: FtsTableInfo = FtsTableInfo.read(connection, "item_fts")
    // Differs if a column was added, removed or renamed, or if the tokenizer option changed.
    if (!_infoItemFts.equals(_existingItemFts)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |item_fts(com.solsarex.core.db.ItemFtsEntity).
          | Expected:
          |""".trimMargin() + _infoItemFts + """
          |
          | Found:
          |""".trimMargin() + _existingItemFts)
    }
    // Expected definition of attachment. blob_id is its sole key column, in position 1.
    val _columnsAttachment: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsAttachment.put("blob_id", TableInfo.Column("blob_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAttachment.put("sha256", TableInfo.Column("sha256", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAttachment.put("byte_size", TableInfo.Column("byte_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAttachment.put("detected_mime", TableInfo.Column("detected_mime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAttachment.put("claimed_mime", TableInfo.Column("claimed_mime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAttachment.put("mime_mismatch", TableInfo.Column("mime_mismatch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAttachment.put("original_filename", TableInfo.Column("original_filename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAttachment.put("suggested_extension", TableInfo.Column("suggested_extension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAttachment.put("storage_locator", TableInfo.Column("storage_locator", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAttachment.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysAttachment: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesAttachment: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoAttachment: TableInfo = TableInfo("attachment", _columnsAttachment, _foreignKeysAttachment, _indicesAttachment)
    // Reads the actual attachment table from disk for comparison.
    val _existingAttachment: TableInfo = TableInfo.read(connection, "attachment")
    if (!_infoAttachment.equals(_existingAttachment)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |attachment(com.solsarex.core.db.AttachmentEntity).
          | Expected:
          |""".trimMargin() + _infoAttachment + """
          |
          | Found:
          |""".trimMargin() + _existingAttachment)
    }
    val _columnsCollection: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsCollection.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCollection.put("parent_id", TableInfo.Column("parent_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCollection.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCollection.put("icon_key", TableInfo.Column("icon_key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCollection.put("tone_label", TableInfo.Column("tone_label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCollection.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCollection.put("default_view", TableInfo.Column("default_view", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCollection.put("default_sort", TableInfo.Column("default_sort", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCollection.put("is_locked", TableInfo.Column("is_locked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCollection.put("is_vault", TableInfo.Column("is_vault", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCollection.put("is_hidden", TableInfo.Column("is_hidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCollection.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCollection.put("modified_at", TableInfo.Column("modified_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    // collection declares no foreign keys, so its self-reference through parent_id is not checked
    // here.
    val _foreignKeysCollection: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesCollection: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoCollection: TableInfo = TableInfo("collection", _columnsCollection, _foreignKeysCollection, _indicesCollection)
    val _existingCollection: TableInfo = TableInfo.read(connection, "collection")
    if (!_infoCollection.equals(_existingCollection)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |collection(com.solsarex.core.db.CollectionEntity).
          | Expected:
          |""".trimMargin() + _infoCollection + """
          |
          | Found:
          |""".trimMargin() + _existingCollection)
    }
    val _columnsDevice: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsDevice.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsDevice.put("display_name", TableInfo.Column("display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsDevice.put("platform", TableInfo.Column("platform", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsDevice.put("public_identity_key", TableInfo.Column("public_identity_key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsDevice.put("key_fingerprint", TableInfo.Column("key_fingerprint", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsDevice.put("role", TableInfo.Column("role", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsDevice.put("sync_scope", TableInfo.Column("sync_scope", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsDevice.put("last_known_host", TableInfo.Column("last_known_host", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsDevice.put("last_known_port", TableInfo.Column("last_known_port", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsDevice.put("trust_state", TableInfo.Column("trust_state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsDevice.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsDevice.put("last_seen_at", TableInfo.Column("last_seen_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsDevice.put("revoked_at", TableInfo.Column("revoked_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysDevice: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesDevice: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoDevice: TableInfo = TableInfo("device", _columnsDevice, _foreignKeysDevice, _indicesDevice)
    // Reads the actual device table from disk for comparison.
    val _existingDevice: TableInfo = TableInfo.read(connection, "device")
    if (!_infoDevice.equals(_existingDevice)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |device(com.solsarex.core.db.DeviceEntity).
          | Expected:
          |""".trimMargin() + _infoDevice + """
          |
          | Found:
          |""".trimMargin() + _existingDevice)
    }
    val _columnsNetworkActivityLog: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsNetworkActivityLog.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNetworkActivityLog.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNetworkActivityLog.put("direction", TableInfo.Column("direction", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNetworkActivityLog.put("target_host", TableInfo.Column("target_host", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNetworkActivityLog.put("target_port", TableInfo.Column("target_port", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNetworkActivityLog.put("protocol", TableInfo.Column("protocol", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNetworkActivityLog.put("purpose", TableInfo.Column("purpose", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNetworkActivityLog.put("outcome", TableInfo.Column("outcome", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysNetworkActivityLog: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesNetworkActivityLog: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoNetworkActivityLog: TableInfo = TableInfo("network_activity_log", _columnsNetworkActivityLog, _foreignKeysNetworkActivityLog, _indicesNetworkActivityLog)
    val _existingNetworkActivityLog: TableInfo = TableInfo.read(connection, "network_activity_log")
    // The last table checked. A mismatch here is only reported once the five earlier tables have
    // matched.
    if (!_infoNetworkActivityLog.equals(_existingNetworkActivityLog)) {
      return RoomOpenDelegate.ValidationResult(false, """
          |network_activity_log(com.solsarex.core.db.NetworkActivityLogEntity).
          | Expected:
          |""".trimMargin() + _infoNetworkActivityLog + """
          |
          | Found:
          |""".trimMargin() + _existingNetworkActivityLog)
    }
    // Reached only when all six comparisons matched, so the message is null.
    return RoomOpenDelegate.ValidationResult(true, null)
  }
}
