package com.solsarex.core.sync

import kotlinx.serialization.Serializable

/**
 * Pairing invite describing the inviting device, its identity and ephemeral
 * public keys, and the LAN endpoints it can be reached at.
 */
@Serializable
data class PairingInvite(
    val v: Int = 1,
    val inviteId: String,
    val nonce: String,
    val expiresAt: Long,
    val deviceId: String,
    val deviceName: String,
    val platform: String,
    val identityPubKey: String,
    val ephemeralPubKey: String,
    val endpoints: List<LanEndpoint>,
)
