/*
 * Runs a remote update check against the URL in cloudflareUrlInput and reports the outcome as text
 * in updateStatus. A fetched manifest goes to onUpdateManifest before any version comparison.
 */
package com.solsarex.ui

import androidx.compose.runtime.MutableState
import com.solsarex.core.cloud.CloudflareClient
import com.solsarex.core.cloud.RemoteUpdateManifest

suspend fun checkCloudUpdate(
    updateStatus: MutableState<String>,
    cloudflareUrlInput: MutableState<String>,
    onUpdateManifest: (RemoteUpdateManifest) -> Unit,
    appVersionCode: Int,
    appVersionName: String,
) {
    // Status is set before the suspending call, so the UI shows progress while the request runs.
    updateStatus.value = "Checking Cloudflare for updates…"
    CloudflareClient.checkForUpdate(cloudflareUrlInput.value)
        .onSuccess { manifest ->
            onUpdateManifest(manifest)
            // Only a strictly higher remote build counts as an update. For example, remote 12
            // against local 12 reports up to date, as does remote 11.
            updateStatus.value = if (manifest.latestVersionCode > appVersionCode) {
                "Update available: v${manifest.latestVersionName} (build ${manifest.latestVersionCode})"
            } else {
                "Up to date: v$appVersionName (remote v${manifest.latestVersionName})"
            }
        }
        .onFailure { error ->
            updateStatus.value = "Update check failed: ${error.message}"
        }
}
