/*
 * Pulls a vault snapshot using the URL, vault and token fields, and logs the attempt through
 * recordVaultEvent. It then ingests each snapshot item into the repository and writes either the
 * imported count or the failure message to cloudStatus.
 */
package com.solsarex.ui

import androidx.compose.runtime.MutableState
import com.solsarex.core.BucketRepository
import com.solsarex.core.cloud.CloudflareClient

suspend fun pullCloudSnapshot(
    cloudflareUrlInput: MutableState<String>,
    cloudflareVaultInput: MutableState<String>,
    cloudflareTokenInput: MutableState<String>,
    repository: BucketRepository,
    cloudStatus: MutableState<String>,
) {
    val result = CloudflareClient.pullVaultSnapshot(
        cloudflareUrlInput.value,
        cloudflareVaultInput.value,
        cloudflareTokenInput.value,
    )
    // Logged with the raw result before either branch runs, so failed pulls are recorded too.
    recordVaultEvent(repository, cloudflareUrlInput.value, "vault_pull", result)
    result.onSuccess { snapshot ->
        var imported = 0
        // Each item is ingested as its body text, or as its title when the body is null or blank,
        // tagged with source "cloudflare_sync".
        snapshot.items.forEach { item ->
            repository.ingestTextOrUrl(
                item.bodyText?.ifBlank { null } ?: item.displayTitle,
                item.displayTitle,
                "cloudflare_sync",
            )
            // The count rises once per processed item.
            imported += 1
        }
        cloudStatus.value = "Pulled $imported items from Cloudflare R2."
    }.onFailure { error ->
        cloudStatus.value = "Pull failed: ${error.message}"
    }
}
