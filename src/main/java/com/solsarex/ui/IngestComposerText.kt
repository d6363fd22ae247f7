/*
 * Saves the composer's raw text through the repository with source origin "composer", then records
 * the new item's title and id and closes the composer.
 */
package com.solsarex.ui

import androidx.compose.runtime.MutableState

import com.solsarex.core.BucketRepository

internal suspend fun ingestComposerText(
    repository: BucketRepository,
    raw: String,
    lastSavedTitle: MutableState<String?>,
    lastSavedItemId: MutableState<String?>,
    showCaptureComposer: MutableState<Boolean>,
) {
    // The state updates below run only if this call returns, so when it throws, the composer stays
    // open and the previous title and id remain.
    val item = repository.ingestTextOrUrl(raw, sourceOrigin = "composer")
    lastSavedTitle.value = item.displayTitle
    lastSavedItemId.value = item.id
    showCaptureComposer.value = false
}
