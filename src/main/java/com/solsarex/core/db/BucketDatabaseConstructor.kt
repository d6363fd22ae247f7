/*
 * Gives Room a new BucketDatabase_Impl each time the database is built.
 */
package com.solsarex.core.db

import androidx.room3.RoomDatabaseConstructor

object BucketDatabaseConstructor : RoomDatabaseConstructor<BucketDatabase> {
    override fun initialize(): BucketDatabase = BucketDatabase_Impl()
}
