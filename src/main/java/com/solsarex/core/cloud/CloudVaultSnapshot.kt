package com.solsarex.core.cloud

import kotlinx.serialization.Serializable

/**
 * CloudVaultSnapshot — the top-level serialized shape of a vault export
 * stored in the cloud.
 */
@Serializable
data class CloudVaultSnapshot(
    val v: Int = 1,
    val deviceId: String = "",
    val exportedAt: Long = 0L,
    val items: List<CloudSnapshotItem> = emptyList(),
)
