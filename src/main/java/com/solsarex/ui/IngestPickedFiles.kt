package com.solsarex.ui

import androidx.compose.runtime.MutableState

import com.solsarex.core.BucketRepository
import com.solsarex.core.platform.DevicePlatformServices

internal suspend fun ingestPickedFiles(
    platformServices: DevicePlatformServices,
    repository: BucketRepository,
    lastSavedTitle: MutableState<String?>,
    lastSavedItemId: MutableState<String?>,
    showCaptureComposer: MutableState<Boolean>,
) {
    platformServices.filePicker.pickFiles(true).forEach { file ->
        val item = repository.ingestBinaryBytes(
            bytes = file.bytes,
            filename = file.filename,
            claimedMime = file.mimeType,
            storageLocator = "local://${file.filename}",
            sourceOrigin = "file_picker",
        )
        // These values are overwritten on each pass, so after the loop they hold the last file's
        // title and id.
        lastSavedTitle.value = item.displayTitle
        lastSavedItemId.value = item.id
    }
    // This runs even when no file was picked. An exception during ingestion skips it, and the
    // files already ingested stay saved.
    showCaptureComposer.value = false
}
