/*
 * Switches a LAN session on or off through shared Compose state, and each path writes a status
 * message for the UI. lanActive decides which branch runs. Starting needs local network
 * permission, then tries a fixed port, stores whether that worked in lanActive and refreshes
 * lanAddresses.
 */
package com.solsarex.ui

import androidx.compose.runtime.MutableState
import com.solsarex.core.platform.DevicePlatformServices

class StartLanSession(
    private val platformServices: DevicePlatformServices,
    private val lanActive: MutableState<Boolean>,
    private val statusText: MutableState<String>,
    private val lanAddresses: MutableState<List<String>>,
) {
    // Toggles the LAN session: stops it when active, otherwise starts it once local network access is granted.
    suspend operator fun invoke() {
        if (lanActive.value) {
            platformServices.lanServer.stopSession()
            lanActive.value = false
            statusText.value = "LAN session stopped."
            return
        }

        val permissionGranted = platformServices.requestLocalNetworkAccessIfNeeded()
        if (!permissionGranted) {
            statusText.value = "Local network permission denied. Cloud Store sync remains available."
            return
        }

        // Port 47821 is fixed, and the status line reports the port value that the result holds.
        val result = platformServices.lanServer.startSession(47_821)
        lanActive.value = result.isSuccess
        // Addresses are refreshed even when starting fails, and this happens before the status
        // text reads them.
        lanAddresses.value = platformServices.listLocalLanAddresses()
        statusText.value =
            if (result.isSuccess) {
                "Listening on port ${result.getOrNull()} (${lanAddresses.value.joinToString()})"
            } else {
                "Could not start LAN session: ${result.exceptionOrNull()?.message}"
            }
    }
}
