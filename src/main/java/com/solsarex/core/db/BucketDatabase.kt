/*
 * Room database type whose abstract accessors hand out the collection, item and device DAOs.
 */
package com.solsarex.core.db

import androidx.room3.RoomDatabase

abstract class BucketDatabase : RoomDatabase() {
    abstract fun collectionDao(): CollectionDao
    abstract fun itemDao(): ItemDao
    abstract fun deviceDao(): DeviceDao
}
