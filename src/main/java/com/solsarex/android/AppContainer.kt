/*
 * Lazily builds and caches one database, one platform-services object and one repository for the
 * process. Each is built from the application context on first request and reused afterward.
 */
package com.solsarex.android

import android.content.Context
import android.content.SharedPreferences
import com.solsarex.core.BucketRepository
import com.solsarex.core.db.BucketDatabase
import com.solsarex.core.db.createAndroidDatabase
import java.util.UUID

object AppContainer {
    private var dbInstance: BucketDatabase? = null
    private var platformInstance: AndroidPlatformServices? = null
    private var repoInstance: BucketRepository? = null

    @Synchronized
    fun database(context: Context): BucketDatabase {
        return dbInstance ?: context.applicationContext.createAndroidDatabase().also { dbInstance = it }
    }

    @Synchronized
    fun platformServices(context: Context): AndroidPlatformServices {
        return platformInstance ?: AndroidPlatformServices(context.applicationContext).also { platformInstance = it }
    }

    @Synchronized
    fun repository(context: Context): BucketRepository {
        val prefs: SharedPreferences = context.applicationContext.getSharedPreferences("bucket_device_meta", Context.MODE_PRIVATE)
        // A device id is generated once and persisted for later launches.
        val deviceId = prefs.getString("device_id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("device_id", it).apply()
        }
        // The repository is built once, with the device id read at that first call; later calls
        // still read prefs but reuse the cached instance. The nested database() call re-enters the
        // same lock.
        return repoInstance ?: BucketRepository(database(context), deviceId).also { repoInstance = it }
    }
}
