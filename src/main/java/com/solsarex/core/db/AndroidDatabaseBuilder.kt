/*
 * Opens or creates bucket_library.db in the app's database directory, making its parent folder
 * first, and runs queries on Dispatchers.IO through the bundled SQLite driver.
 */
package com.solsarex.core.db

import android.content.Context
import androidx.room3.Room
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import kotlinx.coroutines.Dispatchers

fun Context.createAndroidDatabase(): BucketDatabase {
    val databasePath = getDatabasePath("bucket_library.db").apply {
        parentFile?.mkdirs()
    }
    return Room.databaseBuilder<BucketDatabase>(
        context = applicationContext,
        name = databasePath.absolutePath,
        factory = { BucketDatabaseConstructor.initialize() },
    )
        .setDriver(BundledSQLiteDriver())
        .setQueryCoroutineContext(Dispatchers.IO)
        .fallbackToDestructiveMigration(dropAllTables = true)
        .build()
}
