/*
 * Enumerates sync states, pairing each with a lowercase hyphenated wire name.
 */
package com.solsarex.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class SyncState(val wireName: String) {
    LOCAL_ONLY("local-only"),
    QUEUED("queued"),
    SENDING("sending"),
    RECEIVING("receiving"),
    SYNCED("synced"),
    PAUSED("paused"),
    CONFLICT("conflict"),
    FAILED("failed")
}
