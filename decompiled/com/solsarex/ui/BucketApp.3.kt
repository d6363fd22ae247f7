/*
 * Renders a scrolling settings screen that reads the theme, the scraper flag and the stored sync
 * values from its caller, and reports user choices back through callbacks instead of changing that
 * state itself. The sync fields are copied into local state when the screen first composes, and
 * each of the three sync buttons passes the current values to the save callback before doing
 * anything else. Repository calls run in a coroutine scope tied to the screen, and their outcome
 * is shown in a single status line at the bottom.
 */
package com.solsarex.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solsarex.core.BucketRepository
import com.solsarex.core.cloud.RemoteUpdateManifest
import com.solsarex.core.model.NavDestination
import com.solsarex.core.model.NetworkLogRecord
import com.solsarex.core.model.ThemeMode
import com.solsarex.core.platform.DevicePlatformServices
import com.solsarex.ui.icons.LucideIcons
import com.solsarex.ui.tokens.MonochromePalette
import kotlinx.coroutines.launch

/**
 * A stateless-for-settings composable: the theme, the scraper flag and the manifest come from the
 * caller, so the screen only changes when the caller recomposes it with new values.
 */
@Composable
private fun SettingsScreen(
    themeMode: ThemeMode,
    onThemeModeChange: (ThemeMode) -> Unit,
    scraperModeEnabled: Boolean,
    onScraperModeChange: (Boolean) -> Unit,
    onOpenNetworkLog: () -> Unit,
    repository: BucketRepository,
    platformServices: DevicePlatformServices,
    palette: MonochromePalette,
    bodyFont: FontFamily,
    monoFont: FontFamily,
    appVersionCode: Int,
    appVersionMetadata: String,
    cloudflareWebUrl: String,
    cloudflareVaultId: String,
    cloudflareAccessToken: String,
    remoteManifest: RemoteUpdateManifest?,
    onCheckForUpdates: (Int) -> Unit,
    onSaveCloudflare: (String, String, String) -> Unit,
) {
    // Recomposes whenever the repository's log flow emits, so the event count below stays current
    // without polling.
    val networkLogs: List<NetworkLogRecord> by repository.networkLogs.collectAsState()
    // The unkeyed remember keeps the first value passed in, so a later change to the parameter
    // does not overwrite what the user has typed.
    var workerUrl by remember { mutableStateOf(cloudflareWebUrl) }
    var vaultId by remember { mutableStateOf(cloudflareVaultId) }
    var accessToken by remember { mutableStateOf(cloudflareAccessToken) }
    // Starts empty so the footer falls back to its default text until an action sets a message.
    var statusMessage by remember { mutableStateOf("") }
    var updateStatus by remember { mutableStateOf("") }
    // Coroutines launched here are cancelled when the screen leaves composition, which can cut off
    // a sync or test that is still running.
    val scope = rememberCoroutineScope()
    // A null manifest and a manifest without a release URL both hide the Open Release button; the
    // local val lets the lambda below use it as non-null.
    val releaseUrl = remoteManifest?.releaseUrl

    // The vertical scroll lets the rows and three text fields extend past the screen height.
    Column(Modifier.fillMaxSize().background(palette.surfaceThree).verticalScroll(rememberScrollState())) {
        Text("Settings", fontFamily = bodyFont, fontSize = 26.sp, fontWeight = FontWeight.SemiBold, color = palette.ink, modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp))
        Text(appVersionMetadata, fontFamily = monoFont, fontSize = 10.sp, color = palette.b500, modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 14.dp))
        Row(Modifier.fillMaxWidth().background(palette.surfaceOne).padding(horizontal = 16.dp).heightIn(min = 48.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Appearance", fontFamily = bodyFont, color = palette.b200, fontSize = 13.sp, fontWeight = FontWeight.Medium, modifier = Modifier.weight(1f))
            // Only these two modes are offered; the label is made by lowercasing the enum name and
            // capitalising the first letter, so LIGHT shows as "Light". The active mode is marked
            // by the darker background and lighter text.
            listOf(ThemeMode.LIGHT, ThemeMode.DARK).forEach { mode ->
                Text(mode.name.lowercase().replaceFirstChar { it.uppercase() }, fontFamily = bodyFont, fontSize = 11.sp, color = if (themeMode == mode) palette.b100 else palette.b400, modifier = Modifier.background(if (themeMode == mode) palette.b800 else palette.surfaceOne).clickable { onThemeModeChange(mode) }.padding(horizontal = 10.dp, vertical = 5.dp))
            }
        }
        Row(Modifier.fillMaxWidth().background(palette.surfaceOne).padding(horizontal = 16.dp).heightIn(min = 48.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Scraper Mode", fontFamily = bodyFont, color = palette.b200, fontSize = 13.sp, fontWeight = FontWeight.Medium, modifier = Modifier.weight(1f))
            // The switch is controlled by the caller, so it only flips once the caller passes the
            // new value back in.
            Switch(checked = scraperModeEnabled, onCheckedChange = onScraperModeChange)
        }
        // Because clickable comes before padding, the padded area of the row also responds to
        // taps.
        Row(Modifier.fillMaxWidth().background(palette.surfaceOne).clickable { onOpenNetworkLog() }.padding(horizontal = 16.dp).heightIn(min = 48.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("${networkLogs.size} paste events recorded", color = palette.b400, fontFamily = monoFont, fontSize = 11.sp, modifier = Modifier.weight(1f))
            Icon(LucideIcons.chevronRight, null, tint = palette.b500, modifier = Modifier.size(14.dp))
        }
        Text("CLOUDFLARE SYNC", color = palette.b400, fontSize = 10.sp, fontFamily = monoFont, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 4.dp))
        // Typing only changes local state; nothing is stored until one of the buttons below is
        // pressed.
        OutlinedTextField(
            value = workerUrl,
            onValueChange = { workerUrl = it },
            label = { Text("Cloudflare Worker URL", fontFamily = bodyFont) },
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        )
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            OutlinedTextField(
                value = vaultId,
                onValueChange = { vaultId = it },
                label = { Text("Vault ID", fontFamily = bodyFont) },
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = accessToken,
                onValueChange = { accessToken = it },
                label = { Text("Vault Token", fontFamily = bodyFont) },
                modifier = Modifier.fillMaxWidth(),
            )
        }
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            // Saves through the callback synchronously and confirms at once, without any
            // repository call.
            TextButton(onClick = {
                onSaveCloudflare(workerUrl, vaultId, accessToken)
                statusMessage = "Cloudflare settings saved."
            }) { Text("Save") }
            // Saves first so the stored settings match the values used for the sync call.
            TextButton(onClick = {
                onSaveCloudflare(workerUrl, vaultId, accessToken)
                scope.launch {
                    repository.syncCloudflare(workerUrl, vaultId, accessToken)
                    // Set only after the suspend call returns, so the message does not appear
                    // while the sync is still running.
                    statusMessage = "Cloudflare settings saved. Sync queue is managed by :core."
                }
            }) { Text("Sync Now") }
            // Also saves before testing, so testing a connection persists whatever is in the
            // fields.
            TextButton(onClick = {
                onSaveCloudflare(workerUrl, vaultId, accessToken)
                scope.launch {
                    repository.testCloudflareConnection(workerUrl, vaultId, accessToken)
                    // The result of the test is not shown; only this fixed message is displayed
                    // after the call returns.
                    statusMessage = "Cloudflare settings saved. Worker connection depends on :core sync implementation."
                }
            }) { Text("Test Connection") }
        }
        Row(Modifier.fillMaxWidth().background(palette.surfaceOne).padding(horizontal = 16.dp).heightIn(min = 48.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(updateStatus, fontFamily = bodyFont, fontSize = 13.sp, color = palette.b200, modifier = Modifier.weight(1f))
            TextButton(onClick = {
                scope.launch {
                    // Set inside the coroutine, so the status row shows this text starting from
                    // the next recomposition.
                    updateStatus = "Checking for updates…"
                    // The current version code is handed to the caller, which decides whether a
                    // newer manifest exists.
                    onCheckForUpdates(appVersionCode)
                    statusMessage = "Current version: $appVersionMetadata"
                }
            }) { Text("Check for Updates") }
            // Appears only once a manifest with a release URL has been passed in, usually after an
            // update check.
            if (releaseUrl != null) {
                TextButton(onClick = { platformServices.openExternalUrl(releaseUrl) }) { Text("Open Release") }
            }
        }
        // ifBlank treats both empty and whitespace-only messages as unset and shows the default
        // line.
        Text(statusMessage.ifBlank { "Built with Compose Multiplatform" }, fontFamily = monoFont, fontSize = 11.sp, color = palette.b500, modifier = Modifier.padding(16.dp))
        Spacer(Modifier.height(24.dp))
    }
}
