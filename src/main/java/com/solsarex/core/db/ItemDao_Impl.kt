/*
 * Maps the item, item_fts and attachment tables to entity classes through Room. Writes go through
 * three insert adapters that bind every field into an INSERT OR REPLACE statement, or through
 * UPDATE methods that set one or two columns plus modified_at. Reads prepare a statement, look up
 * each column index by name once, then step through the rows, turning SQL NULL into Kotlin null
 * and 1/0 into booleans. The observe methods return Flows that run again when the item table
 * changes, while the suspend methods run once and close their statement in finally. Each write
 * touches only one table, so keeping the three tables consistent is up to the caller.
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

/**
 * Silences the listed lint and Kotlin warnings for the whole class and has no effect at runtime.
 */
@Suppress("ArrayInDataClass", "CAST_NEVER_SUCCEEDS", "DEPRECATION", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNCHECKED_CAST", "UnusedImport")
public class ItemDao_Impl(
  private val __db: RoomDatabase,
) : ItemDao {
  /**
   * Writes a whole ItemEntity as one row, and upsertItem is its only user. EntityInsertAdapter
   * prepares the SQL from createQuery and calls bind for the entity. The column list in
   * createQuery and the placeholder numbers in bind must therefore stay in the same order. Adding
   * a column means editing both, or values land in the wrong columns.
   */
  private val __insertAdapterOfItemEntity: EntityInsertAdapter<ItemEntity> = object :
      EntityInsertAdapter<ItemEntity>() {
    // OR REPLACE makes this an upsert. When the new row collides with an existing row on a unique
    // or primary key, SQLite deletes the old row and inserts this one, so all 32 columns are
    // overwritten rather than merged. A deleted_at set by softDelete or a flag set by setFavorite
    // is replaced by whatever the entity holds. Changing a single column without rewriting the
    // rest is what the UPDATE methods further down do.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `item` (`id`,`item_type`,`subtype`,`mime_type`,`original_filename`,`display_title`,`body_text`,`extracted_text`,`notes`,`source_origin`,`source_device_id`,`attachment_blob_id`,`content_sha256`,`platform_id`,`domain`,`tone_label`,`is_inbox`,`is_quick_drop`,`is_favorite`,`is_pinned`,`is_archived`,`is_sensitive`,`exclude_from_search`,`sync_state`,`sync_revision`,`expires_at`,`deleted_at`,`last_opened_at`,`open_count`,`metadata_json`,`created_at`,`modified_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Placeholders are 1-based and follow the column list, so index 5 is original_filename and
    // index 32 is modified_at. Non-null properties are bound directly. Nullable ones are checked
    // first, because bindText and bindLong take non-null values and a null has to be written with
    // bindNull to reach the table as SQL NULL.
    protected override fun bind(statement: SQLiteStatement, entity: ItemEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.itemType)
      statement.bindText(3, entity.subtype)
      statement.bindText(4, entity.mimeType)
      // Copying the property into a local lets the null check smart-cast it to String for
      // bindText. The same pattern repeats for body_text, extracted_text, attachment_blob_id,
      // content_sha256, platform_id, domain and tone_label.
      val _tmpOriginalFilename: String? = entity.originalFilename
      if (_tmpOriginalFilename == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpOriginalFilename)
      }
      statement.bindText(6, entity.displayTitle)
      val _tmpBodyText: String? = entity.bodyText
      if (_tmpBodyText == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _tmpBodyText)
      }
      val _tmpExtractedText: String? = entity.extractedText
      if (_tmpExtractedText == null) {
        statement.bindNull(8)
      } else {
        statement.bindText(8, _tmpExtractedText)
      }
      // notes, source_origin and source_device_id are non-null in the entity and bound with no
      // null check, so this path never stores NULL in them.
      statement.bindText(9, entity.notes)
      statement.bindText(10, entity.sourceOrigin)
      statement.bindText(11, entity.sourceDeviceId)
      val _tmpAttachmentBlobId: String? = entity.attachmentBlobId
      if (_tmpAttachmentBlobId == null) {
        statement.bindNull(12)
      } else {
        statement.bindText(12, _tmpAttachmentBlobId)
      }
      val _tmpContentSha256: String? = entity.contentSha256
      if (_tmpContentSha256 == null) {
        statement.bindNull(13)
      } else {
        statement.bindText(13, _tmpContentSha256)
      }
      val _tmpPlatformId: String? = entity.platformId
      if (_tmpPlatformId == null) {
        statement.bindNull(14)
      } else {
        statement.bindText(14, _tmpPlatformId)
      }
      val _tmpDomain: String? = entity.domain
      if (_tmpDomain == null) {
        statement.bindNull(15)
      } else {
        statement.bindText(15, _tmpDomain)
      }
      val _tmpToneLabel: String? = entity.toneLabel
      if (_tmpToneLabel == null) {
        statement.bindNull(16)
      } else {
        statement.bindText(16, _tmpToneLabel)
      }
      // SQLite has no boolean type, so each flag is stored as the integer 1 or 0. The queries
      // depend on exactly these two values: observeInbox filters with is_inbox = 1 and searchFts
      // with exclude_from_search = 0. A row written through this adapter therefore always falls
      // cleanly on one side of each test.
      val _tmp: Int = if (entity.isInbox) 1 else 0
      statement.bindLong(17, _tmp.toLong())
      val _tmp_1: Int = if (entity.isQuickDrop) 1 else 0
      statement.bindLong(18, _tmp_1.toLong())
      val _tmp_2: Int = if (entity.isFavorite) 1 else 0
      statement.bindLong(19, _tmp_2.toLong())
      val _tmp_3: Int = if (entity.isPinned) 1 else 0
      statement.bindLong(20, _tmp_3.toLong())
      val _tmp_4: Int = if (entity.isArchived) 1 else 0
      statement.bindLong(21, _tmp_4.toLong())
      val _tmp_5: Int = if (entity.isSensitive) 1 else 0
      statement.bindLong(22, _tmp_5.toLong())
      val _tmp_6: Int = if (entity.excludeFromSearch) 1 else 0
      statement.bindLong(23, _tmp_6.toLong())
      statement.bindText(24, entity.syncState)
      // sync_revision is a non-null Long and is bound unchanged.
      statement.bindLong(25, entity.syncRevision)
      // expires_at, deleted_at and last_opened_at may be null. deleted_at decides visibility,
      // because every item query here keeps only rows where it IS NULL. Upserting an entity with
      // deletedAt set hides the item just as softDelete does.
      val _tmpExpiresAt: Long? = entity.expiresAt
      if (_tmpExpiresAt == null) {
        statement.bindNull(26)
      } else {
        statement.bindLong(26, _tmpExpiresAt)
      }
      val _tmpDeletedAt: Long? = entity.deletedAt
      if (_tmpDeletedAt == null) {
        statement.bindNull(27)
      } else {
        statement.bindLong(27, _tmpDeletedAt)
      }
      val _tmpLastOpenedAt: Long? = entity.lastOpenedAt
      if (_tmpLastOpenedAt == null) {
        statement.bindNull(28)
      } else {
        statement.bindLong(28, _tmpLastOpenedAt)
      }
      // openCount is an Int widened to Long for binding, and the reading code narrows it back with
      // toInt().
      statement.bindLong(29, entity.openCount.toLong())
      // metadata_json is bound as plain text. Nothing here parses or checks it, so any string the
      // entity holds is stored unchanged.
      statement.bindText(30, entity.metadataJson)
      // created_at sets the newest-first order of all three observed lists and of the search
      // result. modified_at is also rewritten by each UPDATE method with the caller's now value.
      statement.bindLong(31, entity.createdAt)
      statement.bindLong(32, entity.modifiedAt)
    }
  }

  /**
   * Writes the full-text search row of an item, and upsertFts is its only user. It is separate
   * from the item adapter, so the search index changes only when the caller writes it. Nothing in
   * this class copies item fields into item_fts.
   */
  private val __insertAdapterOfItemFtsEntity: EntityInsertAdapter<ItemFtsEntity> = object :
      EntityInsertAdapter<ItemFtsEntity>() {
    // searchFts queries item_fts with MATCH and joins its item_id back to item.id. Its columns
    // repeat the searchable item fields and add tags_text, which has no matching column in the
    // item table's column list.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `item_fts` (`item_id`,`display_title`,`notes`,`body_text`,`extracted_text`,`original_filename`,`domain`,`platform_id`,`tags_text`) VALUES (?,?,?,?,?,?,?,?,?)"

    // Every value here is bound with bindText and no null check, because each ItemFtsEntity
    // property used is a non-null String. A caller building this row from an ItemEntity must first
    // turn that item's null fields into strings, such as body_text, extracted_text,
    // original_filename, domain and platform_id.
    protected override fun bind(statement: SQLiteStatement, entity: ItemFtsEntity) {
      statement.bindText(1, entity.itemId)
      statement.bindText(2, entity.displayTitle)
      statement.bindText(3, entity.notes)
      statement.bindText(4, entity.bodyText)
      statement.bindText(5, entity.extractedText)
      statement.bindText(6, entity.originalFilename)
      statement.bindText(7, entity.domain)
      statement.bindText(8, entity.platformId)
      statement.bindText(9, entity.tagsText)
    }
  }

  /**
   * Writes attachment rows and is used only by upsertAttachment. getAttachment reads the same ten
   * columns back by name, so their order matters only between this createQuery and bind.
   */
  private val __insertAdapterOfAttachmentEntity: EntityInsertAdapter<AttachmentEntity> = object :
      EntityInsertAdapter<AttachmentEntity>() {
    // OR REPLACE turns a key collision into delete-then-insert. The stored row then takes all ten
    // columns from the newer entity instead of merging with the old one.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `attachment` (`blob_id`,`sha256`,`byte_size`,`detected_mime`,`claimed_mime`,`mime_mismatch`,`original_filename`,`suggested_extension`,`storage_locator`,`created_at`) VALUES (?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: AttachmentEntity) {
      statement.bindText(1, entity.blobId)
      statement.bindText(2, entity.sha256)
      // byte_size is a non-null Long, so sizes above the Int range are stored without loss.
      statement.bindLong(3, entity.byteSize)
      statement.bindText(4, entity.detectedMime)
      val _tmpClaimedMime: String? = entity.claimedMime
      if (_tmpClaimedMime == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpClaimedMime)
      }
      // mime_mismatch uses the same 1/0 encoding as the item flags. getAttachment reads any
      // non-zero value back as true.
      val _tmp: Int = if (entity.mimeMismatch) 1 else 0
      statement.bindLong(6, _tmp.toLong())
      val _tmpOriginalFilename: String? = entity.originalFilename
      if (_tmpOriginalFilename == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _tmpOriginalFilename)
      }
      val _tmpSuggestedExtension: String? = entity.suggestedExtension
      if (_tmpSuggestedExtension == null) {
        statement.bindNull(8)
      } else {
        statement.bindText(8, _tmpSuggestedExtension)
      }
      // storage_locator and created_at are non-null and bound without a check, so every attachment
      // row written here has both.
      statement.bindText(9, entity.storageLocator)
      statement.bindLong(10, entity.createdAt)
    }
  }

  /**
   * Runs the item insert in its own write transaction on a writer connection: read-only is false
   * and in-transaction is true. It touches only item, so it wakes the three observe Flows but
   * leaves item_fts untouched. Callers who want search to match must call upsertFts separately. A
   * failure between the two calls leaves them out of step.
   */
  public override suspend fun upsertItem(item: ItemEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfItemEntity.insert(_connection, item)
  }

  /**
   * Writes only item_fts, which no Flow in this class watches, so this call does not re-run the
   * observers. searchFts sees the new row on its next call.
   */
  public override suspend fun upsertFts(fts: ItemFtsEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfItemFtsEntity.insert(_connection, fts)
  }

  /**
   * Writes only the attachment table. An item links to an attachment through its
   * attachment_blob_id, which this method neither sets nor checks.
   */
  public override suspend fun upsertAttachment(attachment: AttachmentEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAttachmentEntity.insert(_connection, attachment)
  }

  /**
   * Looks up one attachment by blob_id and returns null when none exists. The read runs on a
   * read-only connection without a transaction, as the true and false flags request.
   */
  public override suspend fun getAttachment(blobId: String): AttachmentEntity? {
    // LIMIT 1 caps the result at one row. With no ORDER BY, any rows sharing a blob_id would come
    // back in no defined order. The single step() below reads only the first.
    val _sql: String = "SELECT * FROM attachment WHERE blob_id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // This try/finally, like the one around every prepared statement here, closes the statement
      // whether mapping succeeds or throws. A bad row or a missing column therefore never leaves
      // it open on the connection.
      try {
        var _argIndex: Int = 1
        // blobId is bound as a parameter rather than spliced into the SQL, so its characters are
        // compared as data.
        _stmt.bindText(_argIndex, blobId)
        // Column positions are looked up by name once, before stepping. getColumnIndexOrThrow
        // throws if the result lacks a name, so a schema mismatch fails on the first query instead
        // of reading values from the wrong columns.
        val _columnIndexOfBlobId: Int = getColumnIndexOrThrow(_stmt, "blob_id")
        val _columnIndexOfSha256: Int = getColumnIndexOrThrow(_stmt, "sha256")
        val _columnIndexOfByteSize: Int = getColumnIndexOrThrow(_stmt, "byte_size")
        val _columnIndexOfDetectedMime: Int = getColumnIndexOrThrow(_stmt, "detected_mime")
        val _columnIndexOfClaimedMime: Int = getColumnIndexOrThrow(_stmt, "claimed_mime")
        val _columnIndexOfMimeMismatch: Int = getColumnIndexOrThrow(_stmt, "mime_mismatch")
        val _columnIndexOfOriginalFilename: Int = getColumnIndexOrThrow(_stmt, "original_filename")
        val _columnIndexOfSuggestedExtension: Int = getColumnIndexOrThrow(_stmt, "suggested_extension")
        val _columnIndexOfStorageLocator: Int = getColumnIndexOrThrow(_stmt, "storage_locator")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _result: AttachmentEntity?
        if (_stmt.step()) {
          val _tmpBlobId: String
          _tmpBlobId = _stmt.getText(_columnIndexOfBlobId)
          val _tmpSha256: String
          _tmpSha256 = _stmt.getText(_columnIndexOfSha256)
          val _tmpByteSize: Long
          _tmpByteSize = _stmt.getLong(_columnIndexOfByteSize)
          val _tmpDetectedMime: String
          _tmpDetectedMime = _stmt.getText(_columnIndexOfDetectedMime)
          // Each nullable column is tested with isNull before reading, so SQL NULL comes back as
          // Kotlin null.
          val _tmpClaimedMime: String?
          if (_stmt.isNull(_columnIndexOfClaimedMime)) {
            _tmpClaimedMime = null
          } else {
            _tmpClaimedMime = _stmt.getText(_columnIndexOfClaimedMime)
          }
          val _tmpMimeMismatch: Boolean
          val _tmp: Int
          // The value goes through getLong, then toInt, then != 0. A stored 1 gives true and 0
          // gives false, and any other integer, such as 2 or -1, also gives true.
          _tmp = _stmt.getLong(_columnIndexOfMimeMismatch).toInt()
          _tmpMimeMismatch = _tmp != 0
          val _tmpOriginalFilename: String?
          if (_stmt.isNull(_columnIndexOfOriginalFilename)) {
            _tmpOriginalFilename = null
          } else {
            _tmpOriginalFilename = _stmt.getText(_columnIndexOfOriginalFilename)
          }
          val _tmpSuggestedExtension: String?
          if (_stmt.isNull(_columnIndexOfSuggestedExtension)) {
            _tmpSuggestedExtension = null
          } else {
            _tmpSuggestedExtension = _stmt.getText(_columnIndexOfSuggestedExtension)
          }
          val _tmpStorageLocator: String
          _tmpStorageLocator = _stmt.getText(_columnIndexOfStorageLocator)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // Named arguments tie each value to its property, so the constructor's parameter order
          // does not matter here.
          _result = AttachmentEntity(
            blobId = _tmpBlobId,
            sha256 = _tmpSha256,
            byteSize = _tmpByteSize,
            detectedMime = _tmpDetectedMime,
            claimedMime = _tmpClaimedMime,
            mimeMismatch = _tmpMimeMismatch,
            originalFilename = _tmpOriginalFilename,
            suggestedExtension = _tmpSuggestedExtension,
            storageLocator = _tmpStorageLocator,
            createdAt = _tmpCreatedAt,
          )
        } else {
          _result = null
        }
        // The if/else yields the block's value. performSuspending hands it back as the method
        // result after finally has closed the statement.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits every item that is not soft-deleted, newest created_at first, including inbox and
   * archived items, since neither flag is filtered. createFlow runs the query when the Flow is
   * collected and again each time the item table is invalidated, emitting a fresh list each time.
   * upsertItem, softDelete, restore, setFavorite and moveToLibrary all write item and so cause a
   * new emission.
   */
  public override fun observeAllActive(): Flow<List<ItemEntity>> {
    // Rows with equal created_at have no defined order among themselves, because no second sort
    // key is given.
    val _sql: String = "SELECT * FROM item WHERE deleted_at IS NULL ORDER BY created_at DESC"
    // The array names the only table whose changes re-run this query, so writes to item_fts or
    // attachment do not. The false flag keeps the query outside a transaction.
    return createFlow(__db, false, arrayOf("item")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // All 32 column indices are found before the loop, so each row costs only the reads.
        // SELECT * must still return every name listed here.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemType: Int = getColumnIndexOrThrow(_stmt, "item_type")
        val _columnIndexOfSubtype: Int = getColumnIndexOrThrow(_stmt, "subtype")
        val _columnIndexOfMimeType: Int = getColumnIndexOrThrow(_stmt, "mime_type")
        val _columnIndexOfOriginalFilename: Int = getColumnIndexOrThrow(_stmt, "original_filename")
        val _columnIndexOfDisplayTitle: Int = getColumnIndexOrThrow(_stmt, "display_title")
        val _columnIndexOfBodyText: Int = getColumnIndexOrThrow(_stmt, "body_text")
        val _columnIndexOfExtractedText: Int = getColumnIndexOrThrow(_stmt, "extracted_text")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSourceOrigin: Int = getColumnIndexOrThrow(_stmt, "source_origin")
        val _columnIndexOfSourceDeviceId: Int = getColumnIndexOrThrow(_stmt, "source_device_id")
        val _columnIndexOfAttachmentBlobId: Int = getColumnIndexOrThrow(_stmt, "attachment_blob_id")
        val _columnIndexOfContentSha256: Int = getColumnIndexOrThrow(_stmt, "content_sha256")
        val _columnIndexOfPlatformId: Int = getColumnIndexOrThrow(_stmt, "platform_id")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfToneLabel: Int = getColumnIndexOrThrow(_stmt, "tone_label")
        val _columnIndexOfIsInbox: Int = getColumnIndexOrThrow(_stmt, "is_inbox")
        val _columnIndexOfIsQuickDrop: Int = getColumnIndexOrThrow(_stmt, "is_quick_drop")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "is_favorite")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "is_pinned")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "is_archived")
        val _columnIndexOfIsSensitive: Int = getColumnIndexOrThrow(_stmt, "is_sensitive")
        val _columnIndexOfExcludeFromSearch: Int = getColumnIndexOrThrow(_stmt, "exclude_from_search")
        val _columnIndexOfSyncState: Int = getColumnIndexOrThrow(_stmt, "sync_state")
        val _columnIndexOfSyncRevision: Int = getColumnIndexOrThrow(_stmt, "sync_revision")
        val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expires_at")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfLastOpenedAt: Int = getColumnIndexOrThrow(_stmt, "last_opened_at")
        val _columnIndexOfOpenCount: Int = getColumnIndexOrThrow(_stmt, "open_count")
        val _columnIndexOfMetadataJson: Int = getColumnIndexOrThrow(_stmt, "metadata_json")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modified_at")
        // The list is filled row by row. When no row matches, the loop never runs and the Flow
        // emits an empty list, not null.
        val _result: MutableList<ItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemType: String
          _tmpItemType = _stmt.getText(_columnIndexOfItemType)
          val _tmpSubtype: String
          _tmpSubtype = _stmt.getText(_columnIndexOfSubtype)
          val _tmpMimeType: String
          _tmpMimeType = _stmt.getText(_columnIndexOfMimeType)
          // Each nullable column is checked with isNull before getText or getLong, mirroring the
          // null checks in the item adapter's bind.
          val _tmpOriginalFilename: String?
          if (_stmt.isNull(_columnIndexOfOriginalFilename)) {
            _tmpOriginalFilename = null
          } else {
            _tmpOriginalFilename = _stmt.getText(_columnIndexOfOriginalFilename)
          }
          val _tmpDisplayTitle: String
          _tmpDisplayTitle = _stmt.getText(_columnIndexOfDisplayTitle)
          val _tmpBodyText: String?
          if (_stmt.isNull(_columnIndexOfBodyText)) {
            _tmpBodyText = null
          } else {
            _tmpBodyText = _stmt.getText(_columnIndexOfBodyText)
          }
          val _tmpExtractedText: String?
          if (_stmt.isNull(_columnIndexOfExtractedText)) {
            _tmpExtractedText = null
          } else {
            _tmpExtractedText = _stmt.getText(_columnIndexOfExtractedText)
          }
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpSourceOrigin: String
          _tmpSourceOrigin = _stmt.getText(_columnIndexOfSourceOrigin)
          val _tmpSourceDeviceId: String
          _tmpSourceDeviceId = _stmt.getText(_columnIndexOfSourceDeviceId)
          val _tmpAttachmentBlobId: String?
          if (_stmt.isNull(_columnIndexOfAttachmentBlobId)) {
            _tmpAttachmentBlobId = null
          } else {
            _tmpAttachmentBlobId = _stmt.getText(_columnIndexOfAttachmentBlobId)
          }
          val _tmpContentSha256: String?
          if (_stmt.isNull(_columnIndexOfContentSha256)) {
            _tmpContentSha256 = null
          } else {
            _tmpContentSha256 = _stmt.getText(_columnIndexOfContentSha256)
          }
          val _tmpPlatformId: String?
          if (_stmt.isNull(_columnIndexOfPlatformId)) {
            _tmpPlatformId = null
          } else {
            _tmpPlatformId = _stmt.getText(_columnIndexOfPlatformId)
          }
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          val _tmpToneLabel: String?
          if (_stmt.isNull(_columnIndexOfToneLabel)) {
            _tmpToneLabel = null
          } else {
            _tmpToneLabel = _stmt.getText(_columnIndexOfToneLabel)
          }
          // The seven flags use the same non-zero test as getAttachment, so they read back exactly
          // as the adapter wrote them.
          val _tmpIsInbox: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsInbox).toInt()
          _tmpIsInbox = _tmp != 0
          val _tmpIsQuickDrop: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsQuickDrop).toInt()
          _tmpIsQuickDrop = _tmp_1 != 0
          val _tmpIsFavorite: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp_2 != 0
          val _tmpIsPinned: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp_3 != 0
          val _tmpIsArchived: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_4 != 0
          val _tmpIsSensitive: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsSensitive).toInt()
          _tmpIsSensitive = _tmp_5 != 0
          val _tmpExcludeFromSearch: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfExcludeFromSearch).toInt()
          _tmpExcludeFromSearch = _tmp_6 != 0
          val _tmpSyncState: String
          _tmpSyncState = _stmt.getText(_columnIndexOfSyncState)
          val _tmpSyncRevision: Long
          _tmpSyncRevision = _stmt.getLong(_columnIndexOfSyncRevision)
          // expires_at is only read back. None of these queries compare it with the current time,
          // so an expired item still appears until it is deleted or otherwise hidden.
          val _tmpExpiresAt: Long?
          if (_stmt.isNull(_columnIndexOfExpiresAt)) {
            _tmpExpiresAt = null
          } else {
            _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt)
          }
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmpLastOpenedAt: Long?
          if (_stmt.isNull(_columnIndexOfLastOpenedAt)) {
            _tmpLastOpenedAt = null
          } else {
            _tmpLastOpenedAt = _stmt.getLong(_columnIndexOfLastOpenedAt)
          }
          // toInt() keeps only the low 32 bits of the stored Long. A value in the Int range, as
          // written by the adapter from an Int, comes back unchanged. A larger one such as
          // 4294967297 would come back as 1.
          val _tmpOpenCount: Int
          _tmpOpenCount = _stmt.getLong(_columnIndexOfOpenCount).toInt()
          val _tmpMetadataJson: String
          _tmpMetadataJson = _stmt.getText(_columnIndexOfMetadataJson)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpModifiedAt: Long
          _tmpModifiedAt = _stmt.getLong(_columnIndexOfModifiedAt)
          // The constructor receives all 32 values by name, matching the fields the item adapter
          // binds.
          _item = ItemEntity(
            id = _tmpId,
            itemType = _tmpItemType,
            subtype = _tmpSubtype,
            mimeType = _tmpMimeType,
            originalFilename = _tmpOriginalFilename,
            displayTitle = _tmpDisplayTitle,
            bodyText = _tmpBodyText,
            extractedText = _tmpExtractedText,
            notes = _tmpNotes,
            sourceOrigin = _tmpSourceOrigin,
            sourceDeviceId = _tmpSourceDeviceId,
            attachmentBlobId = _tmpAttachmentBlobId,
            contentSha256 = _tmpContentSha256,
            platformId = _tmpPlatformId,
            domain = _tmpDomain,
            toneLabel = _tmpToneLabel,
            isInbox = _tmpIsInbox,
            isQuickDrop = _tmpIsQuickDrop,
            isFavorite = _tmpIsFavorite,
            isPinned = _tmpIsPinned,
            isArchived = _tmpIsArchived,
            isSensitive = _tmpIsSensitive,
            excludeFromSearch = _tmpExcludeFromSearch,
            syncState = _tmpSyncState,
            syncRevision = _tmpSyncRevision,
            expiresAt = _tmpExpiresAt,
            deletedAt = _tmpDeletedAt,
            lastOpenedAt = _tmpLastOpenedAt,
            openCount = _tmpOpenCount,
            metadataJson = _tmpMetadataJson,
            createdAt = _tmpCreatedAt,
            modifiedAt = _tmpModifiedAt,
          )
          // Rows are appended in step order, which is the ORDER BY order, so the list is already
          // sorted newest first.
          _result.add(_item)
        }
        _result
      } finally {
        // Each run of the Flow prepares its own statement and closes it here, so a re-run never
        // reuses a closed one.
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same mapping as observeAllActive but keeps only items still flagged as inbox.
   * moveToLibrary clears is_inbox, which removes an item from this list while leaving it in
   * observeAllActive.
   */
  public override fun observeInbox(): Flow<List<ItemEntity>> {
    // is_inbox = 1 matches exactly the value bind writes for true, so the filter and the Boolean
    // mapping agree for every row written by this class.
    val _sql: String = "SELECT * FROM item WHERE deleted_at IS NULL AND is_inbox = 1 ORDER BY created_at DESC"
    // Like the other observers, this Flow listens only to item, so it emits again after
    // moveToLibrary, softDelete or restore commits.
    return createFlow(__db, false, arrayOf("item")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The column lookup and row mapping from here to the end of the method match
        // observeAllActive. A column added to ItemEntity has to be added to each copy of this
        // mapping and to the adapter.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemType: Int = getColumnIndexOrThrow(_stmt, "item_type")
        val _columnIndexOfSubtype: Int = getColumnIndexOrThrow(_stmt, "subtype")
        val _columnIndexOfMimeType: Int = getColumnIndexOrThrow(_stmt, "mime_type")
        val _columnIndexOfOriginalFilename: Int = getColumnIndexOrThrow(_stmt, "original_filename")
        val _columnIndexOfDisplayTitle: Int = getColumnIndexOrThrow(_stmt, "display_title")
        val _columnIndexOfBodyText: Int = getColumnIndexOrThrow(_stmt, "body_text")
        val _columnIndexOfExtractedText: Int = getColumnIndexOrThrow(_stmt, "extracted_text")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSourceOrigin: Int = getColumnIndexOrThrow(_stmt, "source_origin")
        val _columnIndexOfSourceDeviceId: Int = getColumnIndexOrThrow(_stmt, "source_device_id")
        val _columnIndexOfAttachmentBlobId: Int = getColumnIndexOrThrow(_stmt, "attachment_blob_id")
        val _columnIndexOfContentSha256: Int = getColumnIndexOrThrow(_stmt, "content_sha256")
        val _columnIndexOfPlatformId: Int = getColumnIndexOrThrow(_stmt, "platform_id")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfToneLabel: Int = getColumnIndexOrThrow(_stmt, "tone_label")
        val _columnIndexOfIsInbox: Int = getColumnIndexOrThrow(_stmt, "is_inbox")
        val _columnIndexOfIsQuickDrop: Int = getColumnIndexOrThrow(_stmt, "is_quick_drop")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "is_favorite")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "is_pinned")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "is_archived")
        val _columnIndexOfIsSensitive: Int = getColumnIndexOrThrow(_stmt, "is_sensitive")
        val _columnIndexOfExcludeFromSearch: Int = getColumnIndexOrThrow(_stmt, "exclude_from_search")
        val _columnIndexOfSyncState: Int = getColumnIndexOrThrow(_stmt, "sync_state")
        val _columnIndexOfSyncRevision: Int = getColumnIndexOrThrow(_stmt, "sync_revision")
        val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expires_at")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfLastOpenedAt: Int = getColumnIndexOrThrow(_stmt, "last_opened_at")
        val _columnIndexOfOpenCount: Int = getColumnIndexOrThrow(_stmt, "open_count")
        val _columnIndexOfMetadataJson: Int = getColumnIndexOrThrow(_stmt, "metadata_json")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modified_at")
        val _result: MutableList<ItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemType: String
          _tmpItemType = _stmt.getText(_columnIndexOfItemType)
          val _tmpSubtype: String
          _tmpSubtype = _stmt.getText(_columnIndexOfSubtype)
          val _tmpMimeType: String
          _tmpMimeType = _stmt.getText(_columnIndexOfMimeType)
          val _tmpOriginalFilename: String?
          if (_stmt.isNull(_columnIndexOfOriginalFilename)) {
            _tmpOriginalFilename = null
          } else {
            _tmpOriginalFilename = _stmt.getText(_columnIndexOfOriginalFilename)
          }
          val _tmpDisplayTitle: String
          _tmpDisplayTitle = _stmt.getText(_columnIndexOfDisplayTitle)
          val _tmpBodyText: String?
          if (_stmt.isNull(_columnIndexOfBodyText)) {
            _tmpBodyText = null
          } else {
            _tmpBodyText = _stmt.getText(_columnIndexOfBodyText)
          }
          val _tmpExtractedText: String?
          if (_stmt.isNull(_columnIndexOfExtractedText)) {
            _tmpExtractedText = null
          } else {
            _tmpExtractedText = _stmt.getText(_columnIndexOfExtractedText)
          }
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpSourceOrigin: String
          _tmpSourceOrigin = _stmt.getText(_columnIndexOfSourceOrigin)
          val _tmpSourceDeviceId: String
          _tmpSourceDeviceId = _stmt.getText(_columnIndexOfSourceDeviceId)
          val _tmpAttachmentBlobId: String?
          if (_stmt.isNull(_columnIndexOfAttachmentBlobId)) {
            _tmpAttachmentBlobId = null
          } else {
            _tmpAttachmentBlobId = _stmt.getText(_columnIndexOfAttachmentBlobId)
          }
          val _tmpContentSha256: String?
          if (_stmt.isNull(_columnIndexOfContentSha256)) {
            _tmpContentSha256 = null
          } else {
            _tmpContentSha256 = _stmt.getText(_columnIndexOfContentSha256)
          }
          val _tmpPlatformId: String?
          if (_stmt.isNull(_columnIndexOfPlatformId)) {
            _tmpPlatformId = null
          } else {
            _tmpPlatformId = _stmt.getText(_columnIndexOfPlatformId)
          }
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          val _tmpToneLabel: String?
          if (_stmt.isNull(_columnIndexOfToneLabel)) {
            _tmpToneLabel = null
          } else {
            _tmpToneLabel = _stmt.getText(_columnIndexOfToneLabel)
          }
          // Because of the WHERE clause, isInbox is true for every row this query returns.
          val _tmpIsInbox: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsInbox).toInt()
          _tmpIsInbox = _tmp != 0
          val _tmpIsQuickDrop: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsQuickDrop).toInt()
          _tmpIsQuickDrop = _tmp_1 != 0
          val _tmpIsFavorite: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp_2 != 0
          val _tmpIsPinned: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp_3 != 0
          val _tmpIsArchived: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_4 != 0
          val _tmpIsSensitive: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsSensitive).toInt()
          _tmpIsSensitive = _tmp_5 != 0
          val _tmpExcludeFromSearch: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfExcludeFromSearch).toInt()
          _tmpExcludeFromSearch = _tmp_6 != 0
          val _tmpSyncState: String
          _tmpSyncState = _stmt.getText(_columnIndexOfSyncState)
          val _tmpSyncRevision: Long
          _tmpSyncRevision = _stmt.getLong(_columnIndexOfSyncRevision)
          val _tmpExpiresAt: Long?
          if (_stmt.isNull(_columnIndexOfExpiresAt)) {
            _tmpExpiresAt = null
          } else {
            _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt)
          }
          // deletedAt is always null here, since the query filters deleted rows out.
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmpLastOpenedAt: Long?
          if (_stmt.isNull(_columnIndexOfLastOpenedAt)) {
            _tmpLastOpenedAt = null
          } else {
            _tmpLastOpenedAt = _stmt.getLong(_columnIndexOfLastOpenedAt)
          }
          val _tmpOpenCount: Int
          _tmpOpenCount = _stmt.getLong(_columnIndexOfOpenCount).toInt()
          val _tmpMetadataJson: String
          _tmpMetadataJson = _stmt.getText(_columnIndexOfMetadataJson)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpModifiedAt: Long
          _tmpModifiedAt = _stmt.getLong(_columnIndexOfModifiedAt)
          _item = ItemEntity(
            id = _tmpId,
            itemType = _tmpItemType,
            subtype = _tmpSubtype,
            mimeType = _tmpMimeType,
            originalFilename = _tmpOriginalFilename,
            displayTitle = _tmpDisplayTitle,
            bodyText = _tmpBodyText,
            extractedText = _tmpExtractedText,
            notes = _tmpNotes,
            sourceOrigin = _tmpSourceOrigin,
            sourceDeviceId = _tmpSourceDeviceId,
            attachmentBlobId = _tmpAttachmentBlobId,
            contentSha256 = _tmpContentSha256,
            platformId = _tmpPlatformId,
            domain = _tmpDomain,
            toneLabel = _tmpToneLabel,
            isInbox = _tmpIsInbox,
            isQuickDrop = _tmpIsQuickDrop,
            isFavorite = _tmpIsFavorite,
            isPinned = _tmpIsPinned,
            isArchived = _tmpIsArchived,
            isSensitive = _tmpIsSensitive,
            excludeFromSearch = _tmpExcludeFromSearch,
            syncState = _tmpSyncState,
            syncRevision = _tmpSyncRevision,
            expiresAt = _tmpExpiresAt,
            deletedAt = _tmpDeletedAt,
            lastOpenedAt = _tmpLastOpenedAt,
            openCount = _tmpOpenCount,
            metadataJson = _tmpMetadataJson,
            createdAt = _tmpCreatedAt,
            modifiedAt = _tmpModifiedAt,
          )
          _result.add(_item)
        }
        // createFlow emits this list, and an empty inbox produces an empty list.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists active items whose item_type is 'link' or 'bookmark', newest first. Other types never
   * appear, whatever their domain or platform_id hold.
   */
  public override fun observeBookmarks(): Flow<List<ItemEntity>> {
    // The type names are literals inside the SQL, so treating another type as a bookmark means
    // editing this string. item_type is written verbatim by the adapter and compared against these
    // two literals.
    val _sql: String = "SELECT * FROM item WHERE deleted_at IS NULL AND item_type IN ('link', 'bookmark') ORDER BY created_at DESC"
    // Uses the same single-table subscription as the other observers. The list updates after any
    // commit to item, even one that changes no bookmark.
    return createFlow(__db, false, arrayOf("item")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemType: Int = getColumnIndexOrThrow(_stmt, "item_type")
        val _columnIndexOfSubtype: Int = getColumnIndexOrThrow(_stmt, "subtype")
        val _columnIndexOfMimeType: Int = getColumnIndexOrThrow(_stmt, "mime_type")
        val _columnIndexOfOriginalFilename: Int = getColumnIndexOrThrow(_stmt, "original_filename")
        val _columnIndexOfDisplayTitle: Int = getColumnIndexOrThrow(_stmt, "display_title")
        val _columnIndexOfBodyText: Int = getColumnIndexOrThrow(_stmt, "body_text")
        val _columnIndexOfExtractedText: Int = getColumnIndexOrThrow(_stmt, "extracted_text")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSourceOrigin: Int = getColumnIndexOrThrow(_stmt, "source_origin")
        val _columnIndexOfSourceDeviceId: Int = getColumnIndexOrThrow(_stmt, "source_device_id")
        val _columnIndexOfAttachmentBlobId: Int = getColumnIndexOrThrow(_stmt, "attachment_blob_id")
        val _columnIndexOfContentSha256: Int = getColumnIndexOrThrow(_stmt, "content_sha256")
        val _columnIndexOfPlatformId: Int = getColumnIndexOrThrow(_stmt, "platform_id")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfToneLabel: Int = getColumnIndexOrThrow(_stmt, "tone_label")
        val _columnIndexOfIsInbox: Int = getColumnIndexOrThrow(_stmt, "is_inbox")
        val _columnIndexOfIsQuickDrop: Int = getColumnIndexOrThrow(_stmt, "is_quick_drop")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "is_favorite")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "is_pinned")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "is_archived")
        val _columnIndexOfIsSensitive: Int = getColumnIndexOrThrow(_stmt, "is_sensitive")
        val _columnIndexOfExcludeFromSearch: Int = getColumnIndexOrThrow(_stmt, "exclude_from_search")
        val _columnIndexOfSyncState: Int = getColumnIndexOrThrow(_stmt, "sync_state")
        val _columnIndexOfSyncRevision: Int = getColumnIndexOrThrow(_stmt, "sync_revision")
        val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expires_at")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfLastOpenedAt: Int = getColumnIndexOrThrow(_stmt, "last_opened_at")
        val _columnIndexOfOpenCount: Int = getColumnIndexOrThrow(_stmt, "open_count")
        val _columnIndexOfMetadataJson: Int = getColumnIndexOrThrow(_stmt, "metadata_json")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modified_at")
        val _result: MutableList<ItemEntity> = mutableListOf()
        // The row mapping below repeats observeAllActive field for field.
        while (_stmt.step()) {
          val _item: ItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          // itemType here is always one of the two literals from the WHERE clause.
          val _tmpItemType: String
          _tmpItemType = _stmt.getText(_columnIndexOfItemType)
          val _tmpSubtype: String
          _tmpSubtype = _stmt.getText(_columnIndexOfSubtype)
          val _tmpMimeType: String
          _tmpMimeType = _stmt.getText(_columnIndexOfMimeType)
          val _tmpOriginalFilename: String?
          if (_stmt.isNull(_columnIndexOfOriginalFilename)) {
            _tmpOriginalFilename = null
          } else {
            _tmpOriginalFilename = _stmt.getText(_columnIndexOfOriginalFilename)
          }
          val _tmpDisplayTitle: String
          _tmpDisplayTitle = _stmt.getText(_columnIndexOfDisplayTitle)
          val _tmpBodyText: String?
          if (_stmt.isNull(_columnIndexOfBodyText)) {
            _tmpBodyText = null
          } else {
            _tmpBodyText = _stmt.getText(_columnIndexOfBodyText)
          }
          val _tmpExtractedText: String?
          if (_stmt.isNull(_columnIndexOfExtractedText)) {
            _tmpExtractedText = null
          } else {
            _tmpExtractedText = _stmt.getText(_columnIndexOfExtractedText)
          }
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpSourceOrigin: String
          _tmpSourceOrigin = _stmt.getText(_columnIndexOfSourceOrigin)
          val _tmpSourceDeviceId: String
          _tmpSourceDeviceId = _stmt.getText(_columnIndexOfSourceDeviceId)
          val _tmpAttachmentBlobId: String?
          if (_stmt.isNull(_columnIndexOfAttachmentBlobId)) {
            _tmpAttachmentBlobId = null
          } else {
            _tmpAttachmentBlobId = _stmt.getText(_columnIndexOfAttachmentBlobId)
          }
          val _tmpContentSha256: String?
          if (_stmt.isNull(_columnIndexOfContentSha256)) {
            _tmpContentSha256 = null
          } else {
            _tmpContentSha256 = _stmt.getText(_columnIndexOfContentSha256)
          }
          val _tmpPlatformId: String?
          if (_stmt.isNull(_columnIndexOfPlatformId)) {
            _tmpPlatformId = null
          } else {
            _tmpPlatformId = _stmt.getText(_columnIndexOfPlatformId)
          }
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          val _tmpToneLabel: String?
          if (_stmt.isNull(_columnIndexOfToneLabel)) {
            _tmpToneLabel = null
          } else {
            _tmpToneLabel = _stmt.getText(_columnIndexOfToneLabel)
          }
          val _tmpIsInbox: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsInbox).toInt()
          _tmpIsInbox = _tmp != 0
          val _tmpIsQuickDrop: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsQuickDrop).toInt()
          _tmpIsQuickDrop = _tmp_1 != 0
          val _tmpIsFavorite: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp_2 != 0
          val _tmpIsPinned: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp_3 != 0
          val _tmpIsArchived: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_4 != 0
          val _tmpIsSensitive: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsSensitive).toInt()
          _tmpIsSensitive = _tmp_5 != 0
          val _tmpExcludeFromSearch: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfExcludeFromSearch).toInt()
          _tmpExcludeFromSearch = _tmp_6 != 0
          val _tmpSyncState: String
          _tmpSyncState = _stmt.getText(_columnIndexOfSyncState)
          val _tmpSyncRevision: Long
          _tmpSyncRevision = _stmt.getLong(_columnIndexOfSyncRevision)
          val _tmpExpiresAt: Long?
          if (_stmt.isNull(_columnIndexOfExpiresAt)) {
            _tmpExpiresAt = null
          } else {
            _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt)
          }
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmpLastOpenedAt: Long?
          if (_stmt.isNull(_columnIndexOfLastOpenedAt)) {
            _tmpLastOpenedAt = null
          } else {
            _tmpLastOpenedAt = _stmt.getLong(_columnIndexOfLastOpenedAt)
          }
          val _tmpOpenCount: Int
          _tmpOpenCount = _stmt.getLong(_columnIndexOfOpenCount).toInt()
          val _tmpMetadataJson: String
          _tmpMetadataJson = _stmt.getText(_columnIndexOfMetadataJson)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpModifiedAt: Long
          _tmpModifiedAt = _stmt.getLong(_columnIndexOfModifiedAt)
          _item = ItemEntity(
            id = _tmpId,
            itemType = _tmpItemType,
            subtype = _tmpSubtype,
            mimeType = _tmpMimeType,
            originalFilename = _tmpOriginalFilename,
            displayTitle = _tmpDisplayTitle,
            bodyText = _tmpBodyText,
            extractedText = _tmpExtractedText,
            notes = _tmpNotes,
            sourceOrigin = _tmpSourceOrigin,
            sourceDeviceId = _tmpSourceDeviceId,
            attachmentBlobId = _tmpAttachmentBlobId,
            contentSha256 = _tmpContentSha256,
            platformId = _tmpPlatformId,
            domain = _tmpDomain,
            toneLabel = _tmpToneLabel,
            isInbox = _tmpIsInbox,
            isQuickDrop = _tmpIsQuickDrop,
            isFavorite = _tmpIsFavorite,
            isPinned = _tmpIsPinned,
            isArchived = _tmpIsArchived,
            isSensitive = _tmpIsSensitive,
            excludeFromSearch = _tmpExcludeFromSearch,
            syncState = _tmpSyncState,
            syncRevision = _tmpSyncRevision,
            expiresAt = _tmpExpiresAt,
            deletedAt = _tmpDeletedAt,
            lastOpenedAt = _tmpLastOpenedAt,
            openCount = _tmpOpenCount,
            metadataJson = _tmpMetadataJson,
            createdAt = _tmpCreatedAt,
            modifiedAt = _tmpModifiedAt,
          )
          _result.add(_item)
        }
        // An empty list means there are no active link or bookmark rows.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs one full-text search and returns at most 100 active, searchable items. It is a one-shot
   * suspend read, not a Flow, so callers must query again to see later changes.
   */
  public override suspend fun searchFts(ftsQuery: String): List<ItemEntity> {
    // The CTE first takes up to 200 matching item_id values, in whatever order the FTS table
    // yields them. Only then does it join item, drop deleted or excluded rows, sort by created_at
    // and keep 100. Because filtering follows the 200 cap, if 150 of the 200 hits are
    // soft-deleted, at most 50 items return even when more live matches exist. A newer match
    // outside the first 200 hits never reaches the sort.
    val _sql: String = """
        |
        |        WITH hits AS (
        |            SELECT item_id FROM item_fts WHERE item_fts MATCH ? LIMIT 200
        |        )
        |        SELECT item.* FROM hits
        |        JOIN item ON item.id = hits.item_id
        |        WHERE item.deleted_at IS NULL AND item.exclude_from_search = 0
        |        ORDER BY item.created_at DESC LIMIT 100
        |        
        """.trimMargin()
    // Runs on a read-only connection without a transaction, like getAttachment.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // ftsQuery is bound as a value, so it is never parsed as SQL, but SQLite does parse it as
        // an FTS query expression. Operators, quotes or prefix stars inside it take effect. A
        // malformed expression makes the statement throw instead of returning an empty list.
        _stmt.bindText(_argIndex, ftsQuery)
        // The select list is item.* only, so these names resolve to item's columns and do not
        // clash with the CTE's item_id.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemType: Int = getColumnIndexOrThrow(_stmt, "item_type")
        val _columnIndexOfSubtype: Int = getColumnIndexOrThrow(_stmt, "subtype")
        val _columnIndexOfMimeType: Int = getColumnIndexOrThrow(_stmt, "mime_type")
        val _columnIndexOfOriginalFilename: Int = getColumnIndexOrThrow(_stmt, "original_filename")
        val _columnIndexOfDisplayTitle: Int = getColumnIndexOrThrow(_stmt, "display_title")
        val _columnIndexOfBodyText: Int = getColumnIndexOrThrow(_stmt, "body_text")
        val _columnIndexOfExtractedText: Int = getColumnIndexOrThrow(_stmt, "extracted_text")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSourceOrigin: Int = getColumnIndexOrThrow(_stmt, "source_origin")
        val _columnIndexOfSourceDeviceId: Int = getColumnIndexOrThrow(_stmt, "source_device_id")
        val _columnIndexOfAttachmentBlobId: Int = getColumnIndexOrThrow(_stmt, "attachment_blob_id")
        val _columnIndexOfContentSha256: Int = getColumnIndexOrThrow(_stmt, "content_sha256")
        val _columnIndexOfPlatformId: Int = getColumnIndexOrThrow(_stmt, "platform_id")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfToneLabel: Int = getColumnIndexOrThrow(_stmt, "tone_label")
        val _columnIndexOfIsInbox: Int = getColumnIndexOrThrow(_stmt, "is_inbox")
        val _columnIndexOfIsQuickDrop: Int = getColumnIndexOrThrow(_stmt, "is_quick_drop")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "is_favorite")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "is_pinned")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "is_archived")
        val _columnIndexOfIsSensitive: Int = getColumnIndexOrThrow(_stmt, "is_sensitive")
        val _columnIndexOfExcludeFromSearch: Int = getColumnIndexOrThrow(_stmt, "exclude_from_search")
        val _columnIndexOfSyncState: Int = getColumnIndexOrThrow(_stmt, "sync_state")
        val _columnIndexOfSyncRevision: Int = getColumnIndexOrThrow(_stmt, "sync_revision")
        val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expires_at")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfLastOpenedAt: Int = getColumnIndexOrThrow(_stmt, "last_opened_at")
        val _columnIndexOfOpenCount: Int = getColumnIndexOrThrow(_stmt, "open_count")
        val _columnIndexOfMetadataJson: Int = getColumnIndexOrThrow(_stmt, "metadata_json")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modified_at")
        // The mapping below is the same as in the observers, but the result is returned once
        // instead of emitted.
        val _result: MutableList<ItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemType: String
          _tmpItemType = _stmt.getText(_columnIndexOfItemType)
          val _tmpSubtype: String
          _tmpSubtype = _stmt.getText(_columnIndexOfSubtype)
          val _tmpMimeType: String
          _tmpMimeType = _stmt.getText(_columnIndexOfMimeType)
          val _tmpOriginalFilename: String?
          if (_stmt.isNull(_columnIndexOfOriginalFilename)) {
            _tmpOriginalFilename = null
          } else {
            _tmpOriginalFilename = _stmt.getText(_columnIndexOfOriginalFilename)
          }
          val _tmpDisplayTitle: String
          _tmpDisplayTitle = _stmt.getText(_columnIndexOfDisplayTitle)
          val _tmpBodyText: String?
          if (_stmt.isNull(_columnIndexOfBodyText)) {
            _tmpBodyText = null
          } else {
            _tmpBodyText = _stmt.getText(_columnIndexOfBodyText)
          }
          val _tmpExtractedText: String?
          if (_stmt.isNull(_columnIndexOfExtractedText)) {
            _tmpExtractedText = null
          } else {
            _tmpExtractedText = _stmt.getText(_columnIndexOfExtractedText)
          }
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpSourceOrigin: String
          _tmpSourceOrigin = _stmt.getText(_columnIndexOfSourceOrigin)
          val _tmpSourceDeviceId: String
          _tmpSourceDeviceId = _stmt.getText(_columnIndexOfSourceDeviceId)
          val _tmpAttachmentBlobId: String?
          if (_stmt.isNull(_columnIndexOfAttachmentBlobId)) {
            _tmpAttachmentBlobId = null
          } else {
            _tmpAttachmentBlobId = _stmt.getText(_columnIndexOfAttachmentBlobId)
          }
          val _tmpContentSha256: String?
          if (_stmt.isNull(_columnIndexOfContentSha256)) {
            _tmpContentSha256 = null
          } else {
            _tmpContentSha256 = _stmt.getText(_columnIndexOfContentSha256)
          }
          val _tmpPlatformId: String?
          if (_stmt.isNull(_columnIndexOfPlatformId)) {
            _tmpPlatformId = null
          } else {
            _tmpPlatformId = _stmt.getText(_columnIndexOfPlatformId)
          }
          val _tmpDomain: String?
          if (_stmt.isNull(_columnIndexOfDomain)) {
            _tmpDomain = null
          } else {
            _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          }
          val _tmpToneLabel: String?
          if (_stmt.isNull(_columnIndexOfToneLabel)) {
            _tmpToneLabel = null
          } else {
            _tmpToneLabel = _stmt.getText(_columnIndexOfToneLabel)
          }
          val _tmpIsInbox: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsInbox).toInt()
          _tmpIsInbox = _tmp != 0
          val _tmpIsQuickDrop: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsQuickDrop).toInt()
          _tmpIsQuickDrop = _tmp_1 != 0
          val _tmpIsFavorite: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp_2 != 0
          val _tmpIsPinned: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp_3 != 0
          val _tmpIsArchived: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp_4 != 0
          val _tmpIsSensitive: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsSensitive).toInt()
          _tmpIsSensitive = _tmp_5 != 0
          // excludeFromSearch is always false for returned rows, because the WHERE clause keeps
          // only exclude_from_search = 0.
          val _tmpExcludeFromSearch: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfExcludeFromSearch).toInt()
          _tmpExcludeFromSearch = _tmp_6 != 0
          val _tmpSyncState: String
          _tmpSyncState = _stmt.getText(_columnIndexOfSyncState)
          val _tmpSyncRevision: Long
          _tmpSyncRevision = _stmt.getLong(_columnIndexOfSyncRevision)
          val _tmpExpiresAt: Long?
          if (_stmt.isNull(_columnIndexOfExpiresAt)) {
            _tmpExpiresAt = null
          } else {
            _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt)
          }
          // deletedAt is always null here too. The join to item filters soft-deleted rows, so
          // softDelete does not need to touch item_fts to hide an item from search.
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmpLastOpenedAt: Long?
          if (_stmt.isNull(_columnIndexOfLastOpenedAt)) {
            _tmpLastOpenedAt = null
          } else {
            _tmpLastOpenedAt = _stmt.getLong(_columnIndexOfLastOpenedAt)
          }
          val _tmpOpenCount: Int
          _tmpOpenCount = _stmt.getLong(_columnIndexOfOpenCount).toInt()
          val _tmpMetadataJson: String
          _tmpMetadataJson = _stmt.getText(_columnIndexOfMetadataJson)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpModifiedAt: Long
          _tmpModifiedAt = _stmt.getLong(_columnIndexOfModifiedAt)
          _item = ItemEntity(
            id = _tmpId,
            itemType = _tmpItemType,
            subtype = _tmpSubtype,
            mimeType = _tmpMimeType,
            originalFilename = _tmpOriginalFilename,
            displayTitle = _tmpDisplayTitle,
            bodyText = _tmpBodyText,
            extractedText = _tmpExtractedText,
            notes = _tmpNotes,
            sourceOrigin = _tmpSourceOrigin,
            sourceDeviceId = _tmpSourceDeviceId,
            attachmentBlobId = _tmpAttachmentBlobId,
            contentSha256 = _tmpContentSha256,
            platformId = _tmpPlatformId,
            domain = _tmpDomain,
            toneLabel = _tmpToneLabel,
            isInbox = _tmpIsInbox,
            isQuickDrop = _tmpIsQuickDrop,
            isFavorite = _tmpIsFavorite,
            isPinned = _tmpIsPinned,
            isArchived = _tmpIsArchived,
            isSensitive = _tmpIsSensitive,
            excludeFromSearch = _tmpExcludeFromSearch,
            syncState = _tmpSyncState,
            syncRevision = _tmpSyncRevision,
            expiresAt = _tmpExpiresAt,
            deletedAt = _tmpDeletedAt,
            lastOpenedAt = _tmpLastOpenedAt,
            openCount = _tmpOpenCount,
            metadataJson = _tmpMetadataJson,
            createdAt = _tmpCreatedAt,
            modifiedAt = _tmpModifiedAt,
          )
          _result.add(_item)
        }
        // The returned list holds at most 100 items and is empty when nothing matches.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Hides an item without removing its row. deleted_at and modified_at both get now, which drops
   * the item from all three observers and from searchFts. The item_fts row and any attachment stay
   * in place, and restore reverses the change. An id with no row updates nothing and raises no
   * error.
   */
  public override suspend fun softDelete(itemId: String, now: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE item SET deleted_at = ?, modified_at = ? WHERE id = ?"
    // The statement is prepared on the connection performSuspending supplies, inside its write
    // transaction, and closed in finally before that transaction ends.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Placeholders 1 and 2 both take now, so after this call deleted_at equals modified_at for
      // the item.
      _stmt.bindLong(_argIndex, now)
      _argIndex = 2
      _stmt.bindLong(_argIndex, now)
      _argIndex = 3
      // The id is the third placeholder and is bound as text, matching how the item adapter writes
      // it.
      _stmt.bindText(_argIndex, itemId)
      // An UPDATE returns no rows, so a single step() runs it to completion, and its return value
      // is not needed.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reverses softDelete by setting deleted_at back to NULL, which makes the item visible again to
   * the observers and searchFts. modified_at takes now. On an item that was never deleted, only
   * modified_at changes.
   */
  public override suspend fun restore(itemId: String, now: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE item SET deleted_at = NULL, modified_at = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Only two placeholders are needed, since NULL is written as a literal in the SQL.
      _stmt.bindLong(_argIndex, now)
      _argIndex = 2
      _stmt.bindText(_argIndex, itemId)
      // step() runs the update once and the affected row count is not checked, so an unknown id is
      // silently ignored.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets or clears is_favorite and stamps modified_at. No query here filters on is_favorite, so
   * the change appears as a new emission with the flag changed, not as a change in list
   * membership.
   */
  public override suspend fun setFavorite(
    itemId: String,
    favorite: Boolean,
    now: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE item SET is_favorite = ?, modified_at = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The Boolean becomes 1 or 0 by the same rule as the adapter, so the stored value stays one
      // of the two the reading code expects.
      val _tmp: Int = if (favorite) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, now)
      _argIndex = 3
      _stmt.bindText(_argIndex, itemId)
      // Runs inside the write transaction, so the observers of item re-run after it commits.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Clears is_inbox, which removes the item from observeInbox while it stays in observeAllActive,
   * and sets modified_at to now. No method here sets is_inbox back to 1 except upserting the whole
   * item.
   */
  public override suspend fun moveToLibrary(itemId: String, now: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE item SET is_inbox = 0, modified_at = ? WHERE id = ?"
    // Writing the literal 0 keeps the inbox flag in the same 1/0 form the adapter uses.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, now)
      _argIndex = 2
      _stmt.bindText(_argIndex, itemId)
      // itemId is the second placeholder, since the flag value is fixed in the SQL.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Holds the converter lists Room reads for this DAO, and both are empty.
   */
  public companion object {
    /**
     * Empty because every column in this class maps with plain text, long and null calls and no
     * custom converter class.
     */
    public val requiredColumnConverters: List<KClass<*>> = emptyList()

    /**
     * Empty because the return types used here, a nullable entity, a List and a Flow of List, need
     * no extra converter.
     */
    public val requiredDaoReturnTypeConverters: List<KClass<*>> = emptyList()
  }
}
