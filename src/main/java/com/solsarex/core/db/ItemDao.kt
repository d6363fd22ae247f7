/*
 * Room access to items, attachments and their full-text index: observe queries return flows of
 * sorted lists, and suspend writes replace whole rows or change columns by id.
 */
package com.solsarex.core.db

import androidx.room3.Dao
import androidx.room3.Insert
import androidx.room3.OnConflictStrategy
import androidx.room3.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ItemDao {
    /**
     * Newest first; id DESC orders items that share a created_at, and soft-deleted rows are
     * hidden.
     */
    @Query("SELECT * FROM items WHERE status = 'inbox' AND deleted_at IS NULL ORDER BY created_at DESC, id DESC")
    fun observeInbox(): Flow<List<ItemEntity>>

    @Query("SELECT * FROM items WHERE is_bookmarked = 1 AND deleted_at IS NULL ORDER BY created_at DESC, id DESC")
    fun observeBookmarks(): Flow<List<ItemEntity>>

    @Query("SELECT * FROM items WHERE deleted_at IS NULL ORDER BY created_at DESC, id DESC")
    fun observeAllActive(): Flow<List<ItemEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertItem(item: ItemEntity)

    @Query("UPDATE items SET is_favorite = :favorite, updated_at = :now WHERE id = :itemId")
    suspend fun setFavorite(itemId: String, favorite: Boolean, now: Long)

    /**
     * Only sets deleted_at, so the row stays and restore can clear it; meanwhile the observe
     * queries and search skip it.
     */
    @Query("UPDATE items SET deleted_at = :now, updated_at = :now WHERE id = :itemId")
    suspend fun softDelete(itemId: String, now: Long)

    @Query("UPDATE items SET deleted_at = NULL, updated_at = :now WHERE id = :itemId")
    suspend fun restore(itemId: String, now: Long)

    /**
     * Leaving the inbox status drops the item from observeInbox, and requires_processing is
     * cleared too.
     */
    @Query("UPDATE items SET status = 'library', requires_processing = 0, updated_at = :now WHERE id = :itemId")
    suspend fun moveToLibrary(itemId: String, now: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAttachment(attachment: AttachmentEntity)

    @Query("SELECT * FROM attachments WHERE blob_id = :blobId LIMIT 1")
    suspend fun getAttachment(blobId: String): AttachmentEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertFts(fts: ItemFtsEntity)

    /**
     * Returns only non-deleted items matched in items_fts, in no set order; ftsQuery must use FTS
     * MATCH syntax.
     */
    @Query("SELECT items.* FROM items JOIN items_fts ON items.id = items_fts.item_id WHERE items_fts MATCH :ftsQuery AND items.deleted_at IS NULL")
    suspend fun searchFts(ftsQuery: String): List<ItemEntity>
}
