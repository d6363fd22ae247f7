/*
 * Serializable host and port pair naming one LAN peer, as listed in pairing invites.
 */
package com.solsarex.core.sync

import kotlinx.serialization.Serializable

@Serializable
data class LanEndpoint(
    val host: String,
    val port: Int,
)
