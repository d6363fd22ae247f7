/*
 * Enumerates device roles, each paired with a lowercase hyphenated wire name.
 */
package com.solsarex.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class DeviceRole(val wireName: String) {
    SYNC("sync"),
    TRANSFER_ONLY("transfer-only"),
    RECEIVE_ONLY("receive-only"),
    SEND_ONLY("send-only"),
}
