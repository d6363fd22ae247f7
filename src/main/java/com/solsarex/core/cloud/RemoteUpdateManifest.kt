package com.solsarex.core.cloud

import kotlinx.serialization.Serializable

/**
 * The update manifest the Cloudflare worker serves at /api/update/manifest.json.
 */
@Serializable
data class RemoteUpdateManifest(
    val latestVersionCode: Int,
    val latestVersionName: String,
    val releaseUrl: String? = null,
    val apkUrl: String? = null,
)
