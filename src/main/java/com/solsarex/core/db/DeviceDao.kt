/*
 * Declares suspending writes and Flow-based observation for device records and network activity
 * logs.
 */
package com.solsarex.core.db

import kotlinx.coroutines.flow.Flow

interface DeviceDao {
    suspend fun upsert(device: DeviceEntity)

    fun observeDevices(): Flow<List<DeviceEntity>>

    /**
     * The caller supplies the time value.
     */
    suspend fun revokeDevice(deviceId: String, now: Long)

    suspend fun logNetwork(entry: NetworkActivityLogEntity)

    fun observeNetworkLogs(): Flow<List<NetworkActivityLogEntity>>
}
