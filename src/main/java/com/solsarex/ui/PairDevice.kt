package com.solsarex.ui

import androidx.compose.runtime.MutableState
import com.solsarex.core.BucketRepository
import com.solsarex.core.sync.LanGuard
import kotlin.time.Clock

/**
 * Only the first endpoint is kept. Registration runs only after the invite parses and validates
 * against the current clock.
 */
private suspend fun pairDevice(
  inviteInput: MutableState<String>,
  repository: BucketRepository,
  statusText: MutableState<String>,
) {
  val payload = LanGuard.extractInvitePayload(inviteInput.value)
  val invite = LanGuard.parseAndValidatePairingInvite(
    encodedInvite = payload,
    nowEpochMillis = Clock.System.now().toEpochMilliseconds(),
    requireEndpoint = true,
  ).getOrElse { error ->
    statusText.value = "Pairing failed: ${error.message}"
    // On failure only the status text changes. Nothing is registered, and the invite text stays
    // for editing.
    return
  }

  val endpoint = invite.endpoints.firstOrNull()
  repository.registerTrustedDevice(
    deviceId = invite.deviceId,
    deviceName = invite.deviceName,
    platform = invite.platform,
    identityPublicKey = invite.identityPubKey,
    inviteId = invite.inviteId,
    endpointHost = endpoint?.host,
    endpointPort = endpoint?.port,
  )
  // The input is cleared only after registration returns, so a throw from registration leaves the
  // invite text in place.
  inviteInput.value = ""
  statusText.value = "Connected to ${invite.deviceName} (${endpoint?.host}:${endpoint?.port})."
}
