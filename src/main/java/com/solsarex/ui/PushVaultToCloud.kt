/*
 * Uploads one snapshot of the library to a vault, puts a success or failure message in
 * cloudStatus, then logs the attempt. The three input states are read when called, and the event
 * is recorded whatever the outcome.
 */
package com.solsarex.ui

import androidx.compose.runtime.MutableState
import com.solsarex.core.BucketRepository
import com.solsarex.core.cloud.CloudflareClient
import kotlinx.coroutines.flow.first

internal suspend fun pushVaultToCloud(
    repository: BucketRepository,
    cfUrlInput: MutableState<String>,
    cfVaultInput: MutableState<String>,
    cfTokenInput: MutableState<String>,
    cloudStatus: MutableState<String>,
) {
    val items = repository.observeLibrary().first()
    val result = CloudflareClient.pushVaultSnapshot(
        baseUrl = cfUrlInput.value,
        vaultId = cfVaultInput.value,
        token = cfTokenInput.value,
        deviceId = "android",
        items = items,
    )
    result.onSuccess {
        cloudStatus.value = "Pushed ${it} items to Cloudflare R2."
    }
    result.onFailure {
        cloudStatus.value = "Push failed: ${it.message}"
    }
    recordVaultEvent(repository, cfUrlInput.value, "vault_push", result)
}

// One outbound entry in the network log for a vault push or pull.
internal suspend fun recordVaultEvent(repository: BucketRepository, url: String, purpose: String, result: Result<*>) {
    val uri = runCatching { java.net.URI(url.trim()) }.getOrNull()
    // An explicit positive port wins; otherwise http means 80 and anything else 443. An
    // unparseable URL logs its raw text as host.
    val port = uri?.port?.takeIf { it > 0 } ?: if (uri?.scheme == "http") 80 else 443
    repository.recordNetworkEvent("outbound", uri?.host ?: url, port, uri?.scheme ?: "https", purpose, if (result.isSuccess) "ok" else "failed")
}
