/*
 * Pairs with another device from invite text the user entered. It extracts the payload, validates
 * it using the current time in epoch milliseconds, and then registers the sender as a trusted
 * device. The outcome is reported through statusText.
 */
package com.solsarex.ui

import androidx.compose.runtime.MutableState
import com.solsarex.core.BucketRepository
import com.solsarex.core.crypto.CryptoEngine
import com.solsarex.core.sync.LanGuard
import kotlin.time.Clock

internal suspend fun pairDevice(
  inviteInput: MutableState<String>,
  repository: BucketRepository,
  statusText: MutableState<String>,
) {
  val payload = LanGuard.extractInvitePayload(inviteInput.value)
  val invite = LanGuard.parseAndValidatePairingInvite(
    rawPayload = payload,
    nowMillis = Clock.System.now().toEpochMilliseconds(),
  ).getOrElse { error ->
    statusText.value = "Pairing failed: ${error.message}"
    // On a parse or validation failure, nothing is registered and the input is left in place for
    // correction.
    return
  }

  // Only the first endpoint is stored, and if there is none, host and port are passed as null.
  val endpoint = invite.endpoints.firstOrNull()
  repository.registerTrustedDevice(
    deviceId = invite.deviceId,
    displayName = invite.deviceName,
    platform = invite.platform,
    publicKey = invite.identityPubKey,
    fingerprint = CryptoEngine.sha256Hex(invite.identityPubKey.encodeToByteArray()),
    host = endpoint?.host,
    port = endpoint?.port,
  )
  inviteInput.value = ""
  statusText.value = "Connected to ${invite.deviceName} (${endpoint?.host}:${endpoint?.port})."
}
