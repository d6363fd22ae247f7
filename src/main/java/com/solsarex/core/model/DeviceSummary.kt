/*
 * Serializable record describing one known device, with its key fingerprint, role and trust state.
 */
package com.solsarex.core.model

import kotlinx.serialization.Serializable

/**
 * Host, port and lastSeenAt may each be null.
 */
@Serializable
data class DeviceSummary(
    val id: String,
    val displayName: String,
    val platform: String,
    val keyFingerprint: String,
    val role: DeviceRole,
    val trustState: String,
    val lastKnownHost: String?,
    val lastKnownPort: Int?,
    val lastSeenAt: Long?,
)
