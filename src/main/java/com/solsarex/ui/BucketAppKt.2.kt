package com.solsarex.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solsarex.core.BucketRepository
import com.solsarex.core.cloud.RemoteUpdateManifest
import com.solsarex.core.model.BucketItemSummary
import com.solsarex.core.model.NavDestination
import com.solsarex.core.platform.DevicePlatformServices
import com.solsarex.ui.icons.LucideIcons
import com.solsarex.ui.onboarding.OnboardingFlow
import com.solsarex.ui.tokens.MonochromePalette
import kotlinx.serialization.json.Json

@Composable
private fun screenContent(
    fontFamily: FontFamily,
    animatedOnBoarding: Boolean,
    onOnboardingComplete: () -> Unit,
    backendUrl: String?,
    onBackendUrlConsumed: () -> Unit,
    palette: MonochromePalette,
    onboardingDone: MutableState<Boolean>,
    cachedManifestJson: String?,
    screenArg: String?,
    itemId: String?,
    title: String,
    screenFontFamily: FontFamily,
    services: DevicePlatformServices,
    repository: BucketRepository,
    navSource: String?,
    content: @Composable (PaddingValues) -> Unit,
    contentFlags: Int,
    sharedStateA: MutableState<Any?>,
    sharedStateB: MutableState<Any?>
) {
    // Until onboarding is finished only the onboarding flow is shown.
    if (!isOnboardingDone(onboardingDone)) {
        // Keyed on the callback, so a new onOnboardingComplete replaces the wrapper instead of
        // leaving a stale one.
        val onCompleted = remember(onOnboardingComplete) {
            { dismissAndInvoke(onOnboardingComplete, onboardingDone) }
        }
        OnboardingFlow(fontFamily, animatedOnBoarding, onCompleted)
        // The main scaffold and its effects are not composed while onboarding is shown.
        return
    }

    // The start destination is chosen only at first composition. Later backendUrl values reach the
    // stack through the effect below.
    val navigationStack = remember {
        mutableStateListOf(if (backendUrl != null) NavDestination.DEVICES else NavDestination.INBOX)
    }
    // An empty stack falls back to INBOX, so the bottom bar always has a destination.
    val navigation = navigationStack.lastOrNull() ?: NavDestination.INBOX
    // These states are seeded once from the parameters. Later changes to cachedManifestJson,
    // screenArg, itemId or backendUrl do not reset them through remember.
    val manifestJsonState = remember { mutableStateOf(cachedManifestJson) }
    val screenArgState = remember { mutableStateOf(screenArg) }
    val itemIdState = remember { mutableStateOf(itemId) }
    val remoteUpdateManifest = remember { mutableStateOf<RemoteUpdateManifest?>(null) }
    val pendingBackendUrlState = remember { mutableStateOf(backendUrl) }
    // Keyed on backendUrl, so this runs again each time a new URL arrives. It stores the URL as
    // pending, marks onboarding done, brings DEVICES to the top, and then reports the URL as
    // consumed.
    LaunchedEffect(backendUrl) {
        if (backendUrl != null) {
            setPendingBackendUrl(pendingBackendUrlState, backendUrl)
            setOnboardingDone(onboardingDone, true)
            // This check prevents DEVICES from being pushed twice. That would happen when the
            // stack already started at DEVICES because backendUrl was non-null at first
            // composition.
            if (navigationStack.lastOrNull() != NavDestination.DEVICES) {
                navigationStack.add(NavDestination.DEVICES)
            }
            onBackendUrlConsumed()
        }
    }
    LaunchedEffect(Unit) {
        // This runs once per entry into composition. With no cached JSON, the manifest stays null.
        val json = manifestJson(manifestJsonState) ?: return@LaunchedEffect
        // Malformed JSON leaves the manifest null instead of throwing out of the effect.
        setRemoteManifest(
            remoteUpdateManifest,
            runCatching { Json.decodeFromString(RemoteUpdateManifest.serializer(), json) }.getOrNull()
        )
    }

    val captureOpenState = remember { mutableStateOf(false) }
    val captureStatusState = remember { mutableStateOf<String?>(null) }
    val selectedTypeState = remember { mutableStateOf<String?>(null) }
    val selectionSummaryState = remember { mutableStateOf<BucketItemSummary?>(null) }
    val scope = rememberCoroutineScope()

    val background = Color(palette.bgPrimary)
    val primaryText = Color(palette.textPrimary)
    val border = Color(palette.borderSubtle)

    Scaffold(
        topBar = {
            bucketTopBar(background, border, palette, primaryText, title, fontFamily, captureOpenState)
        },
        bottomBar = {
            bucketBottomBar(background, border, navigation, palette, navigationStack, primaryText, fontFamily)
        },
        containerColor = background,
        contentWindowInsets = WindowInsets.safeDrawing
    ) { padding ->
        bucketAppBody(
            background, palette, fontFamily, screenFontFamily, scope, services, repository, navigationStack,
            navSource, content, contentFlags, captureOpenState, captureStatusState, selectedTypeState,
            selectionSummaryState, manifestJsonState, pendingBackendUrlState, sharedStateA, sharedStateB,
            onboardingDone, screenArgState, itemIdState, remoteUpdateManifest, padding
        )
    }
}

/**
 * The state flips before the callback runs. The callback therefore already sees onboarding as
 * done.
 */
private fun dismissAndInvoke(onComplete: () -> Unit, state: MutableState<Boolean>) {
    setOnboardingDone(state, true)
    onComplete()
}

private fun setItemId(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun remoteManifest(state: MutableState<RemoteUpdateManifest?>): RemoteUpdateManifest? = state.value

internal fun setRemoteManifest(state: MutableState<RemoteUpdateManifest?>, manifest: RemoteUpdateManifest?) {
    state.value = manifest
}

private fun pendingBackendUrl(state: MutableState<String?>): String? = state.value

internal fun setPendingBackendUrl(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun isCaptureOpen(state: MutableState<Boolean>): Boolean = state.value

internal fun setCaptureOpen(state: MutableState<Boolean>, open: Boolean) {
    state.value = open
}

private fun captureStatus(state: MutableState<String?>): String? = state.value

internal fun setCaptureStatus(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun selectedType(state: MutableState<String?>): String? = state.value

internal fun setSelectedType(state: MutableState<String?>, value: String?) {
    state.value = value
}

internal fun selectionSummary(state: MutableState<BucketItemSummary?>): BucketItemSummary? = state.value

internal fun manifestJson(state: MutableState<String?>): String? = state.value

private fun setSelectionSummary(state: MutableState<BucketItemSummary?>, summary: BucketItemSummary?) {
    state.value = summary
}

@Composable
private fun bucketTopBar(
    background: Color,
    border: Color,
    palette: MonochromePalette,
    primaryText: Color,
    title: String,
    fontFamily: FontFamily,
    captureOpen: MutableState<Boolean>
) {
    Column(Modifier.fillMaxWidth().background(background)) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                BucketHeaderMark(primaryText)
                Text(
                    title,
                    color = primaryText,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = fontFamily,
                    letterSpacing = (-0.3).sp
                )
            }
            // Capture button: toggles the capture panel open and closed.
            Row(
                Modifier
                    .clip(CircleShape)
                    .background(Color(palette.accentFill))
                    .clickable { toggleCapture(captureOpen) }
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon and the label below read the same state, so they always switch
                // together.
                Icon(
                    if (isCaptureOpen(captureOpen)) LucideIcons.X else LucideIcons.Plus,
                    contentDescription = null,
                    modifier = Modifier.size(15.dp),
                    tint = Color(palette.accentText)
                )
                Text(
                    if (isCaptureOpen(captureOpen)) "Close" else "Capture",
                    color = Color(palette.accentText),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = fontFamily
                )
            }
        }
        // A one-dp divider separates the top bar from the body.
        HorizontalDivider(thickness = 1.dp, color = border)
    }
}

/**
 * Each tap inverts the current value. Two taps return the panel to its previous state.
 */
private fun toggleCapture(state: MutableState<Boolean>) {
    setCaptureOpen(state, !isCaptureOpen(state))
}
