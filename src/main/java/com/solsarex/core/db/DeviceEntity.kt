/*
 * Maps one row of Room's devices table, keyed by a string id; host, port, last-seen and revocation
 * times are nullable, all others required.
 */
package com.solsarex.core.db

import androidx.room3.Entity
import androidx.room3.PrimaryKey

@Entity(tableName = "devices")
data class DeviceEntity(
    @PrimaryKey val id: String,
    val displayName: String,
    val platform: String,
    val publicIdentityKey: String,
    val keyFingerprint: String,
    val role: String,
    val syncScope: String,
    val lastKnownHost: String?,
    val lastKnownPort: Int?,
    val trustState: String,
    val createdAt: Long,
    val lastSeenAt: Long?,
    val revokedAt: Long?,
)
