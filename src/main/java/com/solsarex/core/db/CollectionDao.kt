/*
 * Declares a live query of non-hidden collections sorted by name, and a suspend upsert that
 * replaces any row with a conflicting key.
 */
package com.solsarex.core.db

import androidx.room3.Dao
import androidx.room3.Insert
import androidx.room3.OnConflictStrategy
import androidx.room3.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface CollectionDao {
    @Query("SELECT * FROM collection WHERE is_hidden = 0 ORDER BY name ASC")
    fun observeVisible(): Flow<List<CollectionEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(collection: CollectionEntity)
}
