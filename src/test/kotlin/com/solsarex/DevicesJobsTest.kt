/*
 * Tests the Devices screen and the LAN sync service under Robolectric through AppHarness. The
 * tests cover the invite QR and its copied link, pairing with another device's invite, and running
 * the sync socket until it is stopped. They also cover opening the app from a connect link.
 * Pairing invites are built as JSON here with a random nonce and an expiry ten minutes ahead, so
 * each one passes LanGuard unless a parameter is changed. The LAN test needs a fixed order: the UI
 * starts the session, the recorded service intent starts LiveSyncService, and only then can a
 * WebSocket client reach port 47821.
 */
package com.solsarex

import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.google.zxing.qrcode.decoder.Decoder
import com.solsarex.AppHarness.awaitText
import com.solsarex.AppHarness.blocking
import com.solsarex.android.AppContainer
import com.solsarex.android.LiveSyncService
import com.solsarex.core.crypto.CryptoEngine
import com.solsarex.core.sync.LanEndpoint
import com.solsarex.core.sync.LanGuard
import com.solsarex.core.sync.PairingInvite
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocket
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DevicesJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun freshApp() = AppHarness.resetContainer()

    /**
     * The identity key the peer's invite carries; its SHA-256 fingerprint is what the device list
     * shows.
     */
    private val peerKey = "cGVlci1pZGVudGl0eS1rZXk="

    /** Another device's invite, as its Devices screen would encode it. */
    private fun peerInvite(
        host: String = "192.168.1.20",
        port: Int = 47821,
        expiresAt: Long = System.currentTimeMillis() + 600_000,
        nonce: String = "nonce-" + UUID.randomUUID(),
    ) = Json.encodeToString(
        PairingInvite.serializer(),
        PairingInvite(1, "inv-7", nonce, expiresAt, "peer-1", "Other Phone", "android", peerKey, "ephemeral", listOf(LanEndpoint(host, port))),
    )

    /**
     * Waits for the screen title, so the Devices screen has opened before a test goes on.
     */
    private fun openDevices() {
        AppHarness.launch()
        compose.onNodeWithContentDescription("Devices").performClick()
        compose.awaitText("Devices & Unified QR")
    }

    private fun connect(link: String) {
        // The Devices screen's only editable field is found by its set-text action instead of a
        // label.
        compose.onNode(hasSetTextAction()).performTextReplacement(link)
        compose.onNodeWithText("Connect Peer").performClick()
    }

    @Test
    fun inviteQrCarriesTheConnectLinkWithThisDevicesIdentityAndIsCopied() {
        openDevices()
        compose.awaitText("Copy QR Link")
        compose.onNodeWithText("Copy QR Link").performClick()
        compose.awaitText("Copied unified connect")
        val link = AppHarness.clipboardText()!!
        assertTrue(link.startsWith("https://sync-edge.example/connect?invite="))
        // The invite is read back from the copied link the same way a scanning device would read
        // it.
        val invite = Json.decodeFromString(PairingInvite.serializer(), LanGuard.extractInvitePayload(link))
        val services = AppContainer.platformServices(AppHarness.context)
        // The invite's identity key must be this device's stored identity public key.
        assertEquals(blocking { services.secureStore.getOrCreateDeviceIdentityKeypair() }, invite.identityPubKey)
        // Decoding the rendered QR matrix with ZXing must give back exactly the copied link.
        assertEquals(link, Decoder().decode(services.encodeQrMatrix(link)).text)
    }

    @Test
    fun pairingTrustsAValidInviteRefusesBadOnesAndRevokes() {
        openDevices()
        val invite = peerInvite()
        connect(LanGuard.buildUnifiedConnectUrl("https://other.example", invite))
        // The status line names the peer and the first endpoint from the invite.
        compose.awaitText("Connected to Other Phone (192.168.1.20:47821).")
        val fingerprint = blocking { CryptoEngine.sha256Hex(peerKey.encodeToByteArray()) }
        // The device list follows the database, so it may update after the status line.
        compose.awaitText("Other Phone (android)")
        // The row shows the first 16 hex characters of the SHA-256 of the peer key.
        compose.onNodeWithText("trusted · ${fingerprint.take(16)}").assertExists()

        // The raw JSON of the invite just accepted reuses its nonce, so it is refused as a replay.
        connect(invite)
        compose.awaitText("Pairing failed: Pairing nonce replay rejected")
        // An expiry one millisecond in the past is enough to refuse the invite.
        connect(peerInvite(expiresAt = System.currentTimeMillis() - 1))
        compose.awaitText("Pairing failed: Pairing invitation expired")
        connect(peerInvite(host = "8.8.8.8"))
        // A public host and a port outside 47821..47825 are refused, and the messages are matched
        // by prefix.
        compose.awaitText("Pairing failed: Blocked non-private host '8.8.8.8'")
        connect(peerInvite(port = 8080))
        compose.awaitText("Pairing failed: Blocked port 8080")

        // After revoking, the row shows "revoked" and no Revoke button remains.
        compose.onNodeWithText("Revoke").performClick()
        compose.awaitText("revoked · ${fingerprint.take(16)}")
        compose.onNodeWithText("Revoke").assertDoesNotExist()
    }

    @Test
    fun lanSessionRunsTheSyncSocketUntilStopped() {
        openDevices()
        compose.onNodeWithText("Start LAN Pairing").performClick()
        compose.awaitText("Listening on port 47821")
        compose.onNodeWithText("Stop LAN Session").assertExists()
        val app = shadowOf(AppHarness.context as android.app.Application)
        // The UI starts LiveSyncService by intent, and Robolectric records it, so the action and
        // port can be checked here.
        val start = app.nextStartedService
        assertEquals(LiveSyncService.ACTION_START, start.action)
        assertEquals(47821, start.getIntExtra(LiveSyncService.EXTRA_PORT, 0))

        // Robolectric does not run started services by itself, so the service is built and started
        // with the recorded intent.
        val service = Robolectric.buildService(LiveSyncService::class.java, start).create().startCommand(0, 1)
        val replies = blocking {
            HttpClient(CIO) { install(WebSockets) }.use { client ->
                withTimeout(15_000) {
                    var result: List<String>? = null
                    // Retries until the socket accepts, waiting 100 ms after each failed attempt.
                    // The overall 15 s timeout ends the loop if the server never comes up.
                    while (result == null) {
                        result = runCatching {
                            val got = mutableListOf<String>()
                            client.webSocket("ws://127.0.0.1:47821/bucket/v1/sync") {
                                // The server speaks first with HELLO, then answers the client's
                                // PING with PONG. The casts fail if a frame is not text.
                                got += (incoming.receive() as Frame.Text).readText()
                                send(Frame.Text("""{"type":"PING"}"""))
                                got += (incoming.receive() as Frame.Text).readText()
                            }
                            got
                        }.getOrElse { delay(100); null }
                    }
                    result
                }
            }
        }
        assertEquals(listOf("""{"type":"HELLO","v":1}""", """{"type":"PONG","v":1}"""), replies)
        assertTrue(LiveSyncService.isSessionRunning)

        val manager = AppHarness.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Exactly one notification must exist, with a "Stop sync" action. Its PendingIntent's
        // saved intent is delivered to the service, as a tap would do.
        val stop = shadowOf(manager).allNotifications.single().actions.single { it.title == "Stop sync" }
        service.withIntent(shadowOf(stop.actionIntent).savedIntent).startCommand(0, 2)
        assertFalse(LiveSyncService.isSessionRunning)

        compose.onNodeWithText("Stop LAN Session").performClick()
        compose.awaitText("LAN session stopped.")
        // The UI still sends ACTION_STOP, even though the notification action already ended the
        // session.
        assertEquals(LiveSyncService.ACTION_STOP, app.nextStartedService.action)
    }

    @Test
    fun connectLinksSkipOnboardingAndOpenDevicesWithTheInvite() {
        val invite = peerInvite()
        // Keeps only the "invite=..." query, so the same payload can be put on both a
        // custom-scheme link and an https link.
        val encoded = LanGuard.buildUnifiedConnectUrl("https://connect.example", invite).substringAfter("?")
        for (link in listOf("savebin://connect?$encoded", "https://connect.example/connect?$encoded")) {
            AppHarness.resetContainer()
            // Launched as not onboarded, yet the link opens Devices with the invite in the text
            // field.
            val scenario = AppHarness.launch(link, onboarded = false)
            compose.awaitText("Opened from QR invite link")
            compose.onNodeWithText(invite).assertExists()
            scenario.close()
        }
    }
}
