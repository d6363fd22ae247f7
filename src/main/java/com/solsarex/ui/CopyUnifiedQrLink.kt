/*
 * Copies the current unified QR URL to the clipboard, then sets a confirmation status message.
 */
package com.solsarex.ui

import androidx.compose.runtime.MutableState
import com.solsarex.core.platform.DevicePlatformServices

class CopyUnifiedQrLink(
    private val platformServices: DevicePlatformServices,
    private val unifiedQrUrl: MutableState<String>,
    private val statusText: MutableState<String>,
) {
    suspend operator fun invoke() {
        platformServices.clipboard.copyText(unifiedQrUrl.value)
        // Set only after copyText returns, so a thrown error leaves the status unchanged.
        statusText.value = "Copied unified connect & download QR link."
    }
}
