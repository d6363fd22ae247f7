package com.solsarex.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.solsarex.core.BucketRepository
import com.solsarex.core.cloud.RemoteUpdateManifest
import com.solsarex.core.model.BucketItemSummary
import com.solsarex.core.model.NavDestination
import com.solsarex.core.model.ThemeMode
import com.solsarex.core.platform.DevicePlatformServices
import com.solsarex.ui.tokens.MonochromePalette
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Per-destination content of the app shell, the small callbacks used by the
// shell, the state accessors and the header mark.

// The content renders the captured destination and ignores the lambda argument.
private fun destinationContent(
    destination: NavDestination,
    repository: BucketRepository,
    palette: MonochromePalette,
    headingFont: FontFamily,
    bodyFont: FontFamily,
    scope: CoroutineScope,
    services: DevicePlatformServices,
    versionCode: Int,
    versionName: String,
    onSettingsTextSaved: (String, String, String) -> Unit,
    selectedItem: MutableState<BucketItemSummary?>,
    stringB: MutableState<String>,
    stringD: MutableState<String?>,
    themeMode: MutableState<ThemeMode>,
    flagB: MutableState<Boolean>,
    flagA: MutableState<Boolean>,
    stringA: MutableState<String>,
    stringC: MutableState<String>,
    manifest: MutableState<RemoteUpdateManifest?>,
): @Composable (NavDestination) -> Unit = { _ ->
    when (destination) {
        // Pin, move and delete are fire-and-forget launches in the shell scope. loadItem is passed
        // straight through and launched by nothing here.
        NavDestination.Inbox ->
            ItemsFeedScreen(
                "Inbox",
                "Tap + Capture or share any link/file from another app to save offline.",
                repository.observeInbox(),
                palette,
                headingFont,
                bodyFont,
                { itemId: String -> repository.loadItem(itemId) },
                { summary: BucketItemSummary -> writeSelected(selectedItem, summary) },
                { itemId: String, pinned: Boolean -> scope.launch { repository.setPinned(itemId, pinned) } },
                { itemId: String -> scope.launch { repository.moveToLibrary(itemId) } },
                { itemId: String -> scope.launch { repository.deleteItem(itemId) } },
            )

        // Passing null for the move action means only the Inbox feed offers moving an item to the
        // library.
        NavDestination.Library ->
            ItemsFeedScreen(
                "Library",
                "Your offline library is ready. Capture text, code, links, or files.",
                repository.observeLibrary(),
                palette,
                headingFont,
                bodyFont,
                { itemId: String -> repository.loadItem(itemId) },
                { summary: BucketItemSummary -> writeSelected(selectedItem, summary) },
                { itemId: String, pinned: Boolean -> scope.launch { repository.setPinned(itemId, pinned) } },
                null,
                { itemId: String -> scope.launch { repository.deleteItem(itemId) } },
            )

        NavDestination.Bookmarks ->
            ItemsFeedScreen(
                "Bookmarks",
                "Saved URLs appear here with normalized links and platform grouping.",
                repository.observeBookmarks(),
                palette,
                headingFont,
                bodyFont,
                { itemId: String -> repository.loadItem(itemId) },
                { summary: BucketItemSummary -> writeSelected(selectedItem, summary) },
                { itemId: String, pinned: Boolean -> scope.launch { repository.setPinned(itemId, pinned) } },
                null,
                { itemId: String -> scope.launch { repository.deleteItem(itemId) } },
            )

        // Collections gets only the heading font and no callbacks, so it works through the
        // repository directly.
        NavDestination.Collections ->
            CollectionsScreen(repository, palette, headingFont)

        // Dismissing here clears stringD only. stringB is passed read-only.
        NavDestination.Devices ->
            DevicesScreen(
                repository,
                services,
                palette,
                headingFont,
                bodyFont,
                readStringB(stringB),
                readStringD(stringD),
                { writeOptionalA(stringD, null) },
            )

        // The flagA callback can only turn the flag off. Nothing on this screen sets it back to
        // true.
        NavDestination.Settings ->
            SettingsScreen(
                readThemeMode(themeMode),
                { mode: ThemeMode -> writeThemeMode(themeMode, mode) },
                readFlagB(flagB),
                { enabled: Boolean -> writeFlagB(flagB, enabled) },
                { writeFlagA(flagA, false) },
                repository,
                services,
                palette,
                headingFont,
                bodyFont,
                versionCode,
                versionName,
                readStringB(stringB),
                readStringA(stringA),
                readStringC(stringC),
                readManifest(manifest),
                { updated: RemoteUpdateManifest -> writeManifest(manifest, updated) },
                { first: String, second: String, third: String ->
                    writeStringB(stringB, first)
                    // The three states are written before the callback runs, so the callback sees
                    // the screen already showing the saved text. The order first, second, third
                    // maps to B, A, C.
                    writeStringA(stringA, second)
                    writeStringC(stringC, third)
                    onSettingsTextSaved(first, second, third)
                },
            )
    }
}

private fun launchFilePick(
    scope: CoroutineScope,
    services: DevicePlatformServices,
    pickedFile: MutableState<String?>,
) {
    // The pick runs inside the coroutine, so the state changes only after it returns. If the scope
    // is cancelled first, the state keeps its previous value.
    scope.launch { pickedFile.value = services.pickFile() }
}

private fun clearSelectedItem(selectedItem: MutableState<BucketItemSummary?>) {
    writeSelected(selectedItem, null)
}

// Reads the pending id from one state and closes the dialog held in the other.
private fun confirmPendingDelete(
    scope: CoroutineScope,
    pendingId: MutableState<String?>,
    pendingDialog: MutableState<String?>,
    repository: BucketRepository,
) {
    // The id comes from pendingId, but only pendingDialog is cleared here. A null id closes the
    // dialog without deleting anything.
    val itemId = readOptionalB(pendingId)
    // The dialog is closed before the delete is launched, so it never waits on the repository.
    writeOptionalB(pendingDialog, null)
    if (itemId != null) {
        scope.launch { repository.deleteItem(itemId) }
    }
}

private fun dismissPendingDelete(pendingDialog: MutableState<String?>) {
    writeOptionalB(pendingDialog, null)
}

private fun writeStringB(state: MutableState<String>, text: String) {
    state.value = text
}

private fun readStringA(state: MutableState<String>): String = state.value

private fun writeStringA(state: MutableState<String>, text: String) {
    state.value = text
}

private fun readStringC(state: MutableState<String>): String = state.value

private fun readFlagA(state: MutableState<Boolean>): Boolean = state.value

internal fun writeFlagA(state: MutableState<Boolean>, flag: Boolean) {
    state.value = flag
}

private fun readThemeMode(state: MutableState<ThemeMode>): ThemeMode = state.value

private fun writeThemeMode(state: MutableState<ThemeMode>, mode: ThemeMode) {
    state.value = mode
}

@Composable
private fun BucketHeaderMark(color: Color) {
    // With no radius or center given, drawCircle fills the 22dp square with an 11dp-radius circle
    // centered in it.
    Canvas(Modifier.size(22.dp)) {
        drawCircle(color)
    }
}
