/*
 * A non-blank payload marks onboarding done and is stored as the queued invite. Navigation is then
 * reset to a single DEVICES entry, and only after that is the caller told to consume the payload.
 */
package com.solsarex.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.solsarex.core.model.NavDestination

// Skips onboarding and opens the devices screen when a connect invite is pending.
internal suspend fun applyPendingConnectPayload(
    pendingConnectPayload: String?,
    backStack: SnapshotStateList<NavDestination>,
    onConsumeConnectPayload: () -> Unit,
    onboardingDone: MutableState<Boolean>,
    queuedConnectInvite: MutableState<String?>,
) {
    // A null payload becomes an empty string, so null, empty and whitespace-only input all return
    // early with nothing changed and the consume callback never called.
    val p = pendingConnectPayload.orEmpty()
    if (p.isBlank()) return
    onboardingDone.value = true
    queuedConnectInvite.value = p
    // Clearing before adding leaves the stack holding exactly one entry.
    backStack.clear()
    backStack.add(NavDestination.DEVICES)
    onConsumeConnectPayload()
}
