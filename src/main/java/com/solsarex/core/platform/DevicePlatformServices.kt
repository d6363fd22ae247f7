package com.solsarex.core.platform

/**
 * What the shared UI needs from the device it runs on.
 */
interface DevicePlatformServices {
    val clipboard: ClipboardBridge
    val filePicker: FilePicker
    val lanServer: LanServer
    val secureStore: SecureStore

    /** Private or link-local addresses of this device's network interfaces. */
    fun listLocalLanAddresses(): List<String>

    /** QR modules of [text], row by row; true is a dark module. */
    fun encodeQrMatrix(text: String): Array<BooleanArray>

    /** True when the LAN may be used, asking the user first where the platform requires it. */
    suspend fun requestLocalNetworkAccessIfNeeded(): Boolean

    fun openUrl(url: String)
}
