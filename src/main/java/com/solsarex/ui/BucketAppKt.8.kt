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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import com.solsarex.core.platform.DevicePlatformServices
import com.solsarex.core.sync.LanEndpoint
import com.solsarex.core.sync.LanGuard
import com.solsarex.core.sync.PairingInvite
import com.solsarex.ui.tokens.MonochromePalette
import kotlin.random.Random
import kotlin.time.Clock
import kotlinx.coroutines.launch

// The DevicesScreen composable: the LAN pairing controls, the unified QR panel
// and the list of paired devices.
@Composable
private fun DevicesScreen(
    repository: BucketRepository,
    services: DevicePlatformServices,
    palette: MonochromePalette,
    mono: FontFamily,
    ui: FontFamily,
    cloudflareUrl: String,
    initialInviteInput: String? = null,
    onConsumeInviteInput: () -> Unit = {}
) {
    val devices by repository.observeDevices().collectAsState(initial = emptyList())
    var lanRunning by remember { mutableStateOf(services.lanServer.isRunning()) }
    var lanAddresses by remember { mutableStateOf<List<String>>(emptyList()) }
    var status by remember { mutableStateOf("Scan one QR on mobile to connect SaveBin or download APK.") }
    var inviteInput by remember { mutableStateOf(initialInviteInput ?: "") }
    var unifiedQrUrl by remember { mutableStateOf<String?>(null) }

    LaunchedEffect(initialInviteInput) {
        if (!initialInviteInput.isNullOrBlank()) {
            inviteInput = initialInviteInput
            status = "Opened from QR invite link — tap Connect Peer to trust and pair."
            onConsumeInviteInput()
        }
    }
    var qrMatrix by remember { mutableStateOf<Array<BooleanArray>?>(null) }
    val scope = rememberCoroutineScope()

    LaunchedEffect(cloudflareUrl, lanAddresses) {
        val addrs = lanAddresses.ifEmpty { services.listLocalLanAddresses() }
        val preferredHost = addrs.firstOrNull() ?: "192.168.1.1"
        val now = Clock.System.now().toEpochMilliseconds()
        val inviteId = "inv-${Random.nextInt(100000, 999999)}"
        val pairingSecret = "sb-${java.security.SecureRandom().nextLong().toString().replace("-", "0")}12345678"
        val expiresAt = now + 600_000L
        val identity = services.secureStore.getOrCreateDeviceIdentityKeypair()
        val ephemeral = "ephem-${Random.nextInt(100000, 999999)}"
        val invite = PairingInvite(
            version = 1,
            inviteId = inviteId,
            pairingSecret = pairingSecret,
            expiresAt = expiresAt,
            issuerDeviceId = "android-savebin",
            issuerDisplayName = "SaveBin Android",
            issuerPlatform = "android",
            ed25519PublicKeyBase64 = identity.first,
            x25519EphemeralPublicKeyBase64 = ephemeral,
            lanEndpoints = listOf(LanEndpoint(host = preferredHost, port = 47821))
        )
        val json = kotlinx.serialization.json.Json
        val inviteRaw = json.encodeToString(PairingInvite.serializer(), invite)
        val url = LanGuard.buildUnifiedConnectUrl(cloudflareUrl, inviteRaw)
        unifiedQrUrl = url
        qrMatrix = services.encodeQrMatrix(url)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            "Devices & Unified QR",
            color = Color(palette.textPrimary),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = mono
        )
        Text(
            status,
            color = Color(palette.textSecondary),
            fontSize = 12.sp,
            fontFamily = mono
        )

        val matrix = qrMatrix
        if (matrix != null && unifiedQrUrl != null) {
            val copyUnifiedQrUrl = remember(scope, services) {
                {
                    scope.launch {
                        val url = unifiedQrUrl ?: return@launch
                        services.setClipboardText(url)
                        status = "Unified QR link copied."
                    }
                    Unit
                }
            }
            val qrShape = RoundedCornerShape(12.dp)
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(qrShape)
                    .border(1.dp, Color(palette.borderSubtle), qrShape)
                    .background(Color.White)
                    .padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                QrMatrixCanvas(
                    matrix = matrix,
                    modifier = Modifier.size(168.dp)
                )
                Text(
                    "Scan to connect SaveBin — or download APK if not installed",
                    color = Color.Black,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = mono
                )
                Box(
                    modifier = Modifier
                        .clip(CircleShape)
                        .border(1.dp, Color(0xFFCCCCCC), CircleShape)
                        .clickable(onClick = copyUnifiedQrUrl)
                        .padding(horizontal = 12.dp, vertical = 6.dp)
                ) {
                    Text("Copy QR Link", color = Color.Black, fontSize = 12.sp, fontFamily = mono)
                }
            }
        }

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            val toggleLan = remember(scope, services) {
                {
                    scope.launch {
                        if (lanRunning) {
                            services.lanServer.stop()
                            lanRunning = false
                            status = "LAN pairing stopped."
                        } else {
                            services.lanServer.start(port = 47821) { envelope ->
                                com.solsarex.core.sync.PairingHandshakeResponse(
                                    accepted = true,
                                    peerDeviceId = "lan-client",
                                    peerDisplayName = "LAN Client",
                                    message = envelope
                                )
                            }
                            lanAddresses = services.listLocalLanAddresses()
                            lanRunning = true
                            status = "LAN pairing active."
                        }
                        Unit
                    }
                    Unit
                }
            }
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(Color(palette.accentFill))
                    .clickable(onClick = toggleLan)
                    .padding(horizontal = 16.dp, vertical = 10.dp)
            ) {
                Text(
                    if (lanRunning) "Stop LAN Session" else "Start LAN Pairing",
                    color = Color(palette.accentText),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = mono
                )
            }
        }

        OutlinedTextField(
            value = inviteInput,
            onValueChange = { inviteInput = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { qrCaption("Paste bucket://pair or APK link", ui) },
            singleLine = false,
            maxLines = 3
        )
        val connectPeer = remember(scope, repository) {
            {
                scope.launch {
                    val raw = inviteInput.trim()
                    if (raw.isBlank()) {
                        status = "Paste the bucket://pair link from the QR."
                        return@launch
                    }
                    status = "Processing pairing…"
                    val result = runCatching { repository.processPairingPayload(raw) }.getOrElse { err ->
                        status = "Connect failed: ${err.message}"
                        return@launch
                    }
                    status = if (result.accepted) {
                        "Trusted: ${result.peerDisplayName}"
                    } else {
                        result.message
                    }
                    if (result.accepted) {
                        inviteInput = ""
                    }
                }
                Unit
            }
        }
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .border(1.dp, Color(palette.borderStrong), CircleShape)
                .clickable(enabled = inviteInput.isNotBlank(), onClick = connectPeer)
                .padding(horizontal = 14.dp, vertical = 8.dp)
        ) {
            Text("Connect Peer", color = Color(palette.textPrimary), fontSize = 12.sp, fontWeight = FontWeight.Medium, fontFamily = mono)
        }

        HorizontalDivider(color = Color(palette.borderSubtle))

        if (devices.isEmpty()) {
            Text("No paired devices yet.", color = Color(palette.textSecondary), fontSize = 13.sp, fontFamily = mono)
        } else {
            devices.forEach { device ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column {
                        Text("${device.displayName} (${device.platform})", color = Color(palette.textPrimary), fontSize = 14.sp, fontFamily = mono)
                        Text(
                            "${device.trustState} · ${device.keyFingerprint.take(16)}",
                            color = Color(palette.textMuted),
                            fontSize = 11.sp,
                            fontFamily = ui
                        )
                    }
                    if (device.trustState != "revoked") {
                        val revoke = remember(scope, repository, device) {
                            {
                                scope.launch {
                                    repository.revokeDevice(device.deviceId)
                                }
                                Unit
                            }
                        }
                        TextButton(onClick = revoke) {
                            Text("Revoke", fontSize = 12.sp, fontFamily = mono, color = Color(palette.textSecondary))
                        }
                    }
                }
                HorizontalDivider(color = Color(palette.borderSubtle))
            }
        }
    }
}
