package com.solsarex.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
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
import com.solsarex.core.model.ThemeMode
import com.solsarex.core.platform.DevicePlatformServices
import com.solsarex.ui.tokens.MonochromePalette
import kotlinx.coroutines.launch

// Settings screen: theme mode chooser, capture toggle, onboarding entry, cloud config fields,
// update check and the most recent network activity.
@Composable
private fun SettingsScreen(
    mode: ThemeMode,
    onModeSelected: (ThemeMode) -> Unit,
    captureEnabled: Boolean,
    onCaptureChange: (Boolean) -> Unit,
    onOnboardingClick: () -> Unit,
    repository: BucketRepository,
    services: DevicePlatformServices,
    palette: MonochromePalette,
    fontFamily: FontFamily,
    monoFamily: FontFamily,
    currentVersionCode: Int,
    currentVersionName: String,
    initialGithubOwner: String,
    initialGithubRepo: String,
    initialGithubToken: String,
    manifest: RemoteUpdateManifest?,
    onUpdateCheck: (String) -> RemoteUpdateManifest?,
    onSaveConfig: (String, String, String) -> Unit,
) {
    // Starts from an empty list, so the "Zero ... requests" text shows until the flow emits its
    // first value.
    val logs by repository.observeNetworkLogs().collectAsState(initial = emptyList())
    val scope = rememberCoroutineScope()

    // Cloud config inputs
    var owner by remember(initialGithubOwner) { mutableStateOf(initialGithubOwner) }
    var repo by remember(initialGithubRepo) { mutableStateOf(initialGithubRepo) }
    var token by remember(initialGithubToken) { mutableStateOf(initialGithubToken) }
    var statusLine by remember { mutableStateOf("") }
    // Not keyed, so this text is built once with the version values present at first composition.
    // It changes only through the update check.
    var updateLine by remember { mutableStateOf("Installed v$currentVersionName (build $currentVersionCode)") }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Settings",
            color = Color(palette.textPrimary),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = fontFamily,
        )

        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Chips follow the declaration order of ThemeMode entries, and only the entry equal to
            // mode is drawn as selected.
            ThemeMode.entries.forEach { m ->
                val selected = m == mode
                val sh = CircleShape
                Box(
                    modifier = Modifier
                        .clip(sh)
                        .border(1.dp, if (selected) Color(palette.borderStrong) else Color(palette.borderSubtle), sh)
                        .background(if (selected) Color(palette.bgActive) else Color.Transparent)
                        .clickable { onModeSelected(m) }
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Lowercases the enum name and capitalises its first letter, so a name like
                    // ABC_DEF is shown as "Abc_def". Underscores are kept.
                    Text(
                        text = m.name.lowercase().replaceFirstChar { it.uppercase() },
                        color = Color(palette.textPrimary),
                        fontSize = 12.sp,
                        fontFamily = fontFamily,
                    )
                }
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Capture animation",
                color = Color(palette.textPrimary),
                fontSize = 14.sp,
                fontFamily = fontFamily,
            )
            // The switch is controlled by the caller. It only moves if onCaptureChange leads to a
            // new captureEnabled value.
            Switch(checked = captureEnabled, onCheckedChange = onCaptureChange)
        }

        Box(
            modifier = Modifier
                .clip(CircleShape)
                .border(1.dp, Color(palette.borderStrong), CircleShape)
                .clickable(onClick = onOnboardingClick)
                .padding(horizontal = 14.dp, vertical = 8.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Text(
                text = "View Onboarding Screens",
                color = Color(palette.textPrimary),
                fontSize = 13.sp,
                fontFamily = fontFamily,
            )
        }

        HorizontalDivider(color = Color(palette.borderSubtle), thickness = 1.dp)

        // Cloud configuration
        Text(
            text = "Cloudflare Cloud Store & Updates",
            color = Color(palette.textPrimary),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = fontFamily,
        )
        OutlinedTextField(
            value = owner,
            onValueChange = { owner = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Cloud Owner", fontFamily = fontFamily) },
            singleLine = true,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            OutlinedTextField(
                value = repo,
                onValueChange = { repo = it },
                modifier = Modifier.weight(1f),
                label = { Text("Cloud Repo", fontFamily = fontFamily) },
                singleLine = true,
            )
            OutlinedTextField(
                value = token,
                onValueChange = { token = it },
                modifier = Modifier.weight(1f),
                label = { Text("Write Token", fontFamily = fontFamily) },
                singleLine = true,
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(Color(palette.accentFill))
                    .clickable {
                        // onSaveConfig returns Unit and is not awaited in any way, so "Config
                        // saved." is shown as soon as the call returns.
                        onSaveConfig(owner, repo, token)
                        statusLine = "Config saved."
                    }
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    text = "Save Config",
                    color = Color(palette.accentText),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = fontFamily,
                )
            }
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .border(1.dp, Color(palette.borderStrong), CircleShape)
                    .clickable {
                        // Stores the typed values before uploading, so the local config is kept
                        // even when the upload returns false or throws.
                        onSaveConfig(owner, repo, token)
                        scope.launch {
                            try {
                                val success = repository.uploadServerConfig(owner, repo, token)
                                // A false result and an exception produce different status texts,
                                // so a rejected push can be told apart from a failed call.
                                statusLine = if (success) "Server config pushed to api-bucket server side." 
                                else "Failed to push server config to api-bucket server side."
                            } catch (e: Exception) {
                                statusLine = "Cloud Push failed: ${e.message}"
                            }
                        }
                    }
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    text = "Push Cloud",
                    color = Color(palette.textPrimary),
                    fontSize = 12.sp,
                    fontFamily = fontFamily,
                )
            }
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .border(1.dp, Color(palette.borderStrong), CircleShape)
                    .clickable {
                        scope.launch {
                            try {
                                val cfg = repository.downloadServerConfig()
                                // A null result leaves the three fields and the stored config
                                // unchanged.
                                if (cfg != null) {
                                    owner = cfg.owner
                                    repo = cfg.repo
                                    token = cfg.token
                                    // Pulled values replace any unsaved edits in the fields and
                                    // are also stored through onSaveConfig.
                                    onSaveConfig(cfg.owner, cfg.repo, cfg.token)
                                    statusLine = "Successfully synced api-bucket config from server side!"
                                } else {
                                    statusLine = "No server config fetched."
                                }
                            } catch (e: Exception) {
                                statusLine = "Cloud Pull failed: ${e.message}"
                            }
                        }
                    }
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    text = "Pull Cloud",
                    color = Color(palette.textPrimary),
                    fontSize = 12.sp,
                    fontFamily = fontFamily,
                )
            }
        }
        // The status text starts empty, and nothing is drawn until a save, push or pull sets it.
        if (statusLine.isNotBlank()) {
            Text(
                text = statusLine,
                color = Color(palette.textSecondary),
                fontSize = 11.sp,
                fontFamily = monoFamily,
            )
        }

        // Update check
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .border(1.dp, Color(palette.borderStrong), CircleShape)
                    .clickable {
                        scope.launch {
                            try {
                                // Passes the owner field as currently typed, even if it hasn't
                                // been saved. onUpdateCheck is not a suspend function, so it
                                // blocks the launched coroutine until it returns.
                                val update = onUpdateCheck(owner)
                                // A null manifest is reported as a failure, and return@launch
                                // skips the version comparison. A thrown exception gets its own
                                // message in the catch block.
                                if (update == null) {
                                    updateLine = "Failed to check updates"
                                    return@launch
                                }
                                // Only a strictly higher build counts as an update. For example,
                                // with currentVersionCode 12, a latest code of 12 or 11 both
                                // report up to date, and 13 reports "Build 13 available."
                                if (update.latestVersionCode > currentVersionCode) {
                                    updateLine = "Build ${update.latestVersionCode} available."
                                } else {
                                    updateLine = "Up to date: v$currentVersionName"
                                }
                            } catch (e: Exception) {
                                updateLine = "Update check failed: ${e.message}"
                            }
                        }
                    }
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    text = "Check Updates",
                    color = Color(palette.textPrimary),
                    fontSize = 12.sp,
                    fontFamily = fontFamily,
                )
            }

            // Copied to a local so that isNullOrBlank can smart-cast it to a non-null String for
            // openUrl inside the click lambda.
            val apkUrl = manifest?.apkUrl
            // The download button reads the manifest parameter, not the result of a button press.
            // It shows only when that manifest has a non-blank APK URL and either offers a newer
            // build or the status already starts with "Up to date". That prefix must match the
            // text set in the up-to-date branch of the update check, or "Get APK" never appears.
            if (manifest != null && !apkUrl.isNullOrBlank() && (manifest.latestVersionCode > currentVersionCode || updateLine.startsWith("Up to date"))) {
                Box(
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(Color(palette.accentFill))
                        .clickable { services.openUrl(apkUrl) }
                        .padding(horizontal = 14.dp, vertical = 8.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Text(
                        text = if (manifest.latestVersionCode > currentVersionCode) "Download Update" else "Get APK",
                        color = Color(palette.accentText),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = fontFamily,
                    )
                }
            }
        }

        Text(
            text = updateLine,
            color = Color(palette.textMuted),
            fontSize = 11.sp,
            fontFamily = monoFamily,
        )

        HorizontalDivider(color = Color(palette.borderSubtle), thickness = 1.dp)

        // Network activity log, newest ten entries
        Text(
            text = "Network Activity Log (${logs.size})",
            color = Color(palette.textPrimary),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = fontFamily,
        )
        if (logs.isEmpty()) {
            Text(
                text = "Zero outbound or inbound network requests recorded.",
                color = Color(palette.textSecondary),
                fontSize = 12.sp,
                fontFamily = fontFamily,
            )
        } else {
            // Shows the first ten entries in the order the repository emits them. The header count
            // above uses the full list size.
            logs.take(10).forEach { log ->
                Text(
                    text = "${log.protocol}://${log.targetHost}:${log.targetPort} · ${log.outcome}",
                    color = Color(palette.textMuted),
                    fontSize = 11.sp,
                    fontFamily = monoFamily,
                )
            }
        }
    }
}
