/*
 * Asks CloudflareClient for an update at the URL currently held in cloudflareUrl and stores the
 * returned manifest.
 */
package com.solsarex.ui

import androidx.compose.runtime.MutableState

import com.solsarex.core.cloud.CloudflareClient
import com.solsarex.core.cloud.RemoteUpdateManifest

internal suspend fun fetchRemoteUpdateManifest(
    cloudflareUrl: MutableState<String>,
    remoteUpdateManifest: MutableState<RemoteUpdateManifest?>,
) {
    // Only a successful result is written, so on failure remoteUpdateManifest keeps whatever it
    // held before.
    CloudflareClient.checkForUpdate(cloudflareUrl.value).onSuccess { remoteUpdateManifest.value = it }
}
