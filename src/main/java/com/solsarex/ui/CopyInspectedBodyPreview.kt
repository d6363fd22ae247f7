/*
 * Copies the text of whichever item is currently being inspected to the clipboard.
 */
package com.solsarex.ui

import androidx.compose.runtime.MutableState
import com.solsarex.core.model.BucketItemSummary
import com.solsarex.core.platform.DevicePlatformServices

class CopyInspectedBodyPreview(
    private val platformServices: DevicePlatformServices,
    private val inspectedItem: MutableState<BucketItemSummary?>,
) {
    suspend operator fun invoke() {
        // Falls back to the display title when bodyPreview is null, and to an empty string when no
        // item is inspected.
        platformServices.clipboard.copyText(
            inspectedItem.value?.bodyPreview ?: inspectedItem.value?.displayTitle.orEmpty(),
        )
    }
}
