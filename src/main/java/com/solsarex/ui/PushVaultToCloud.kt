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
    // This takes one snapshot of the library, so items added after it are not pushed.
    val items = repository.observeLibrary().first()
    val result = CloudflareClient.pushVaultSnapshot(
        endpointBase = cfUrlInput.value,
        vaultSlug = cfVaultInput.value,
        token = cfTokenInput.value,
        actor = "android",
        items = items,
    )
    // Only one handler runs, so the status reports this attempt alone.
    result.onSuccess {
        cloudStatus.value = "Pushed ${it} items to Cloudflare R2."
    }
    result.onFailure {
        cloudStatus.value = "Push failed: ${it.message}"
    }
}
