/*
 * Adapts Android system services to DevicePlatformServices: the clipboard through
 * ClipboardManager, file picking and the local-network prompt through requester lambdas set from
 * outside, LAN sessions through start and stop intents sent to LiveSyncService, a per-install
 * Ed25519 identity kept as raw key files, interface address listing, and QR encoding with ZXing.
 * The two requester fields are the only mutable state. While either is null, its feature answers
 * as cancelled or refused.
 */
package com.solsarex.android

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder
import com.solsarex.core.platform.ClipboardBridge
import com.solsarex.core.platform.DevicePlatformServices
import com.solsarex.core.platform.FilePicker
import com.solsarex.core.platform.LanServer
import com.solsarex.core.platform.PickedContent
import com.solsarex.core.platform.SecureStore
import com.solsarex.core.sync.LanGuard
import dev.whyoleg.cryptography.CryptographyProvider
import dev.whyoleg.cryptography.algorithms.EdDSA
import java.io.File
import java.net.NetworkInterface
import kotlin.io.encoding.Base64

/**
 * Android side of [DevicePlatformServices]. MainActivity hands in the two requesters, since the
 * permission prompt and the document picker need a started activity.
 */
class AndroidPlatformServices(private val context: Context) : DevicePlatformServices {

    /**
     * Null until an activity sets it. On API 36 and above, when the permission is not granted, a
     * null value makes requestLocalNetworkAccessIfNeeded return false.
     */
    var activeLanPermissionRequester: (suspend () -> Boolean)? = null
    /**
     * Receives allowMultiple. A null value makes pickFiles return an empty list.
     */
    var activeFilePickerRequester: (suspend (Boolean) -> List<PickedContent>)? = null

    override val clipboard: ClipboardBridge = object : ClipboardBridge {
        // This is a getter, so the system service is looked up again on each access rather than
        // held.
        private val manager get() = context.getSystemService(ClipboardManager::class.java)

        // Returns null when there is no clip or it has zero items. Only the first item is read,
        // and coerceToText turns non-text items such as URIs into text.
        override suspend fun readFocusedClipboardText(): String? =
            manager.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(context)?.toString()

        override suspend fun copyText(text: String): Boolean {
            // Returns true once setPrimaryClip returns; a failure shows up only as an exception.
            manager.setPrimaryClip(ClipData.newPlainText("SaveBin", text))
            return true
        }
    }

    override val filePicker: FilePicker = object : FilePicker {
        // With no activity to pick from, the pick counts as cancelled.
        override suspend fun pickFiles(allowMultiple: Boolean): List<PickedContent> =
            activeFilePickerRequester?.invoke(allowMultiple).orEmpty()

        override suspend fun pickFolderUri(): String? = null
    }

    override val lanServer: LanServer = object : LanServer {
        // runCatching turns any exception from starting the service into a failed Result.
        override suspend fun startSession(port: Int): Result<String> = runCatching {
            val intent = Intent(context, LiveSyncService::class.java)
                .setAction(LiveSyncService.ACTION_START)
                .putExtra(LiveSyncService.EXTRA_PORT, port)
            context.startForegroundService(intent)
            // The success value is just the port as text, so 8080 gives "8080". It does not
            // confirm that the port is bound, because the service starts after this call returns.
            port.toString()
        }

        override suspend fun stopSession() {
            // Stopping is sent as an intent action to the same service, not through stopService.
            context.startService(Intent(context, LiveSyncService::class.java).setAction(LiveSyncService.ACTION_STOP))
        }

        // Reads a flag owned by LiveSyncService, so the answer does not depend on whether
        // startSession succeeded.
        override fun isRunning(): Boolean = LiveSyncService.isSessionRunning
    }

    /** One Ed25519 identity per install, kept as raw keys in app-private storage. */
    override val secureStore: SecureStore = object : SecureStore {
        private val eddsa = CryptographyProvider.Default.get(EdDSA)
        private val privateFile = File(context.filesDir, "device_identity_ed25519.key")
        private val publicFile = File(context.filesDir, "device_identity_ed25519.pub")

        private suspend fun ensureKeyPair() {
            // Both files must exist. If either is missing, a fresh pair overwrites both, which
            // changes the device identity.
            if (privateFile.exists() && publicFile.exists()) return
            val pair = eddsa.keyPairGenerator(EdDSA.Curve.Ed25519).generateKey()
            // The public key is written first. If the process dies between the two writes, the
            // private file is missing, so the next call makes a new pair.
            publicFile.writeBytes(pair.publicKey.encodeToByteArray(EdDSA.PublicKey.Format.RAW))
            privateFile.writeBytes(pair.privateKey.encodeToByteArray(EdDSA.PrivateKey.Format.RAW))
        }

        override suspend fun getOrCreateDeviceIdentityKeypair(): String {
            ensureKeyPair()
            // The 32 raw public key bytes are returned as standard Base64.
            return Base64.encode(publicFile.readBytes())
        }

        override suspend fun signPayload(data: ByteArray): ByteArray {
            ensureKeyPair()
            // The private key is read and decoded from disk for every signature; nothing is
            // cached.
            return eddsa.privateKeyDecoder(EdDSA.Curve.Ed25519)
                .decodeFromByteArray(EdDSA.PrivateKey.Format.RAW, privateFile.readBytes())
                .signatureGenerator().generateSignature(data)
        }

        // Any decode or verify error, such as bad Base64 or a key of the wrong length, yields
        // false rather than an exception.
        override suspend fun verifyPeerSignature(pubKeyBase64: String, data: ByteArray, signature: ByteArray): Boolean =
            runCatching {
                eddsa.publicKeyDecoder(EdDSA.Curve.Ed25519)
                    .decodeFromByteArray(EdDSA.PublicKey.Format.RAW, Base64.decode(pubKeyBase64))
                    .signatureVerifier().tryVerifySignature(data, signature)
            }.getOrDefault(false)
    }

    override fun listLocalLanAddresses(): List<String> =
        NetworkInterface.getNetworkInterfaces().toList()
            .flatMap { it.inetAddresses.toList() }
            .mapNotNull { it.hostAddress?.substringBefore('%') }
            .filter { LanGuard.isPrivateOrLocalHost(it) }

    override fun encodeQrMatrix(text: String): Array<BooleanArray> {
        val matrix = Encoder.encode(text, ErrorCorrectionLevel.M).matrix
        // ZXing's matrix is read with get(x, y), and 1 marks a dark module, so the outer array
        // holds rows by y and the inner array holds columns by x.
        return Array(matrix.height) { y -> BooleanArray(matrix.width) { x -> matrix.get(x, y).toInt() == 1 } }
    }

    // The local-network permission exists from Android 16 (API 36) on; older systems need no prompt.
    override suspend fun requestLocalNetworkAccessIfNeeded(): Boolean {
        if (Build.VERSION.SDK_INT < 36) return true
        if (context.checkSelfPermission(LOCAL_NETWORK_PERMISSION) == PackageManager.PERMISSION_GRANTED) return true
        return activeLanPermissionRequester?.invoke() ?: false
    }

    override fun openUrl(url: String) {
        // NEW_TASK is needed because context may not be an activity, and a non-activity context
        // cannot start an activity without it.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private companion object {
        const val LOCAL_NETWORK_PERMISSION = "android.permission.ACCESS_LOCAL_NETWORK"
    }
}
