package com.solsarex.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.ui.NavDisplay
import com.solsarex.core.BucketRepository
import com.solsarex.core.model.BucketItemSummary
import com.solsarex.core.model.NavDestination
import com.solsarex.core.platform.DevicePlatformServices
import com.solsarex.ui.tokens.MonochromePalette
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun NavigationBar(
    barColor: Color,
    dividerColor: Color,
    currentDestination: NavDestination,
    palette: MonochromePalette,
    backStack: SnapshotStateList<NavDestination>,
    activeColor: Color,
    family: FontFamily,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(barColor),
    ) {
        HorizontalDivider(color = dividerColor, thickness = 1.dp)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            // One tab per enum entry, in declaration order. Adding a destination adds a tab here
            // with no other change.
            NavDestination.entries.forEach { destination ->
                val active = destination == currentDestination
                Column(
                    modifier = Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .background(
                            if (active) Color(palette.bgActive) else Color.Transparent
                        )
                        // Selecting a tab replaces the whole back stack with it
                        .clickable {
                            // Clearing before adding leaves exactly one entry, so back from a
                            // freshly picked tab hits the size guard in onBack and does nothing.
                            backStack.clear()
                            backStack.add(destination)
                        }
                        .padding(horizontal = 8.dp, vertical = 6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                ) {
                    Icon(
                        imageVector = destination.icon(),
                        contentDescription = destination.label(),
                        modifier = Modifier.size(18.dp),
                        tint = if (active) activeColor else Color(palette.textMuted),
                    )
                    Text(
                        text = destination.label(),
                        color = if (active) activeColor else Color(palette.textMuted),
                        fontSize = 10.sp,
                        fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal,
                        fontFamily = family,
                    )
                }
            }
        }
    }
}

@Composable
private fun BucketContent(
    backgroundColor: Color,
    palette: MonochromePalette,
    fontFamily: FontFamily,
    monoFontFamily: FontFamily,
    scope: CoroutineScope,
    services: DevicePlatformServices,
    repository: BucketRepository,
    backStack: SnapshotStateList<NavDestination>,
    screenText: String,
    screenSlot: (Any?, Any?, Any?) -> Unit,
    screenFlags: Int,
    composerVisible: MutableState<Boolean>,
    toastMessage: MutableState<String?>,
    lastCapturedId: MutableState<String?>,
    inspectedItem: MutableState<BucketItemSummary?>,
    screenState1: MutableState<*>,
    screenState2: MutableState<*>,
    screenState3: MutableState<*>,
    toastActionVisible: MutableState<Boolean>,
    screenState4: MutableState<*>,
    screenState5: MutableState<*>,
    screenState6: MutableState<*>,
    screenState7: MutableState<*>,
    innerPadding: PaddingValues,
) {
    // Order matters: consuming innerPadding before imePadding makes the keyboard inset add only
    // the part not already covered by innerPadding, so the two are never counted twice.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor)
            .padding(innerPadding)
            .consumeWindowInsets(innerPadding)
            .imePadding(),
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Capture composer bar
            if (composerVisible.value) {
                // Placed in the Column above NavDisplay, so showing the composer pushes the screen
                // content down instead of covering it.
                CaptureComposerBar(
                    palette,
                    fontFamily,
                    { text ->
                        scope.launch {
                            // Capture runs in a coroutine on the given scope, so the suspend work
                            // happens outside composition. The toast, last id and composer
                            // visibility are handed over for it to update.
                            captureText(repository, text, toastMessage, lastCapturedId, composerVisible)
                        }
                    },
                    {
                        scope.launch {
                            captureClipboard(services, repository, toastMessage, lastCapturedId, composerVisible)
                        }
                    },
                )
            }

            // Navigation display (main content area)
            NavDisplay(
                backStack = backStack,
                onBack = {
                    if (backStack.size > 1) {
                        // The guard keeps the root entry. At a single entry, back leaves the stack
                        // unchanged rather than emptying it, since NavDisplay needs at least one
                        // entry to show.
                        backStack.removeAt(backStack.size - 1)
                    }
                },
                entryProvider = { destination ->
                    NavEntry(destination) {
                        DestinationScreen(
                            repository,
                            palette,
                            fontFamily,
                            monoFontFamily,
                            scope,
                            services,
                            screenFlags,
                            screenText,
                            screenSlot,
                            inspectedItem,
                            screenState1,
                            screenState2,
                            screenState3,
                            toastActionVisible,
                            screenState4,
                            screenState5,
                            screenState6,
                            screenState7,
                            destination,
                        )
                    }
                },
            )
        }

        // Item inspection overlay
        if (inspectedItem.value != null) {
            // Drawn after the Column inside the Box, so it sits above the content. The non-null
            // check just above is what the !! relies on within this pass.
            ItemInspectionOverlay(
                inspectedItem.value!!,
                palette,
                fontFamily,
                monoFontFamily,
                {
                    scope.launch {
                        // Opening runs in the same scope, so it outlives this click but not the
                        // scope.
                        openInspectedItem(services, inspectedItem)
                    }
                },
                { inspectedItem.value = null },
            )
        }

        // Toast overlay
        if (toastMessage.value != null) {
            // Drawn last, so the toast stays above the inspection overlay when both are showing.
            // The empty-string fallback only matters if the value turns null between the check and
            // this read.
            CaptureToastOverlay(
                toastMessage.value ?: "",
                toastActionVisible.value,
                palette,
                fontFamily,
                {
                    scope.launch {
                        // Undo acts on whatever lastCapturedId holds when the toast action is
                        // tapped.
                        undoLastCapture(lastCapturedId, toastMessage, repository)
                    }
                },
                { toastMessage.value = null },
            )
        }
    }
}
