/*
 * Screens LAN peers and pairing invites, and turns invites into connect links and back.
 * validateLanTarget checks the port range first and then the host: private IPv4 ranges, ".local"
 * names, link-local IPv6, and loopback when allowed. parseAndValidatePairingInvite decodes the
 * invite JSON and checks its version, nonce, expiry, replay and each endpoint through
 * validateLanTarget, then records the nonce. buildUnifiedConnectUrl and extractInvitePayload
 * encode and decode the invite query value, and percentDecode serves the decoding side. The nonce
 * set is state kept in this object and shared across calls.
 */
package com.solsarex.core.sync

import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.serialization.json.Json

/**
 * C2 — Single choke point for LAN discovery.
 * All v1 peers must resolve to private/local addresses and ports 47821–47825.
 */
object LanGuard {

    /**
     * The blocked-port message in validateLanTarget spells out this range in text, so the two must
     * change together.
     */
    val ALLOWED_PORTS: IntRange = 47821..47825

    /**
     * Holds nonces of accepted invites; mutableSetOf keeps insertion order, so first() below is
     * the oldest entry.
     */
    private val seenNonces = mutableSetOf<String>()

    fun isAllowedPort(port: Int): Boolean = port in ALLOWED_PORTS

    fun isPrivateOrLocalHost(host: String, allowLoopbackForTest: Boolean = false): Boolean {
        // "[FE80::1]" becomes "fe80::1" so that the prefix checks below match it.
        val h = host.trim().lowercase().removeSurrounding("[", "]")
        if (h.isEmpty()) return false
        if (allowLoopbackForTest && (h == "127.0.0.1" || h == "localhost" || h == "::1")) return true
        if (h.endsWith(".local")) return true
        if (h.startsWith("fe80:")) return true // link-local IPv6

        // Plain hostnames and any IPv6 address other than fe80 are refused here.
        val ipv4 = parseIpv4(h) ?: return false
        val (a, b) = ipv4
        return a == 10 ||
            (a == 172 && b in 16..31) ||
            (a == 192 && b == 168) ||
            (a == 169 && b == 254) ||
            (a == 100 && b in 64..127)
    }

    private fun parseIpv4(host: String): IntArray? {
        val parts = host.split('.')
        if (parts.size != 4) return null
        val nums = IntArray(4)
        for (i in 0..3) {
            val n = parts[i].toIntOrNull() ?: return null
            if (n !in 0..255) return null
            nums[i] = n
        }
        return nums
    }

    /**
     * The port is checked before the host, so a bad port is reported even when the host is also
     * bad; the stored host is trimmed but keeps its case and brackets.
     */
    fun validateLanTarget(host: String, port: Int, allowLoopbackForTest: Boolean = false): Result<LanEndpoint> {
        if (!isAllowedPort(port)) {
            return Result.failure(SecurityException("Blocked port $port: only ports 47821..47825 allowed"))
        }
        if (!isPrivateOrLocalHost(host, allowLoopbackForTest)) {
            return Result.failure(SecurityException("Blocked non-private host '$host' by C2 choke point"))
        }
        return Result.success(LanEndpoint(host.trim(), port))
    }

    fun parseAndValidatePairingInvite(
        rawPayload: String,
        nowMillis: Long,
        allowLoopbackForTest: Boolean = false,
    ): Result<PairingInvite> = runCatching {
        // Extra fields are ignored, while missing or mistyped fields throw inside runCatching and
        // become the failure.
        val json = Json { ignoreUnknownKeys = true }
        val invite = json.decodeFromString<PairingInvite>(rawPayload)
        require(invite.v == 1) { "Unsupported pairing protocol version ${invite.v}" }
        require(invite.inviteId.isNotBlank() && invite.nonce.length >= 16) { "Invalid invite nonce" }
        require(invite.expiresAt > nowMillis) { "Pairing invitation expired" }
        // The nonce is recorded only after every check passes, so a rejected invite does not use
        // up its nonce.
        require(invite.nonce !in seenNonces) { "Pairing nonce replay rejected" }
        require(invite.endpoints.isNotEmpty()) { "No LAN endpoints in invite" }
        for (ep in invite.endpoints) {
            // getOrThrow turns the first blocked endpoint's SecurityException into the failure of
            // the whole call.
            validateLanTarget(ep.host, ep.port, allowLoopbackForTest).getOrThrow()
        }
        seenNonces.add(invite.nonce)
        // Limits memory: adding the 513th nonce evicts the oldest one.
        if (seenNonces.size > 512) seenNonces.remove(seenNonces.first())
        invite
    }

    /** Builds a connect URL that carries the invite JSON as unpadded URL-safe Base64. */
    @OptIn(ExperimentalEncodingApi::class)
    fun buildUnifiedConnectUrl(cloudflareOrigin: String, inviteJson: String): String {
        val base = cloudflareOrigin.trim().trimEnd('/').ifBlank { "https://connect-edge.example" }
        // Trailing '=' padding is dropped here and added back by extractInvitePayload.
        val encoded = Base64.UrlSafe.encode(inviteJson.encodeToByteArray()).trimEnd('=')
        return "$base/connect?invite=$encoded"
    }

    /**
     * Unwraps the `invite=` payload (JSON) from a scanned or pasted link, which may be percent-encoded
     * or Base64-encoded. Returns the trimmed input when no JSON payload can be extracted.
     */
    @OptIn(ExperimentalEncodingApi::class)
    fun extractInvitePayload(rawScannedOrPasted: String): String {
        val s = rawScannedOrPasted.trim()
        // Raw JSON, and text with no invite parameter, are returned unchanged.
        if (s.startsWith("{")) return s
        if (!s.contains("invite=")) return s

        val queryIdx = s.indexOf("invite=")
        val afterQ = s.substring(queryIdx + "invite=".length)
        // The value ends at the next parameter or at the fragment.
        val slice = afterQ.substringBefore('&').substringBefore('#')
        val d = slice.trim()

        // A value that starts with a brace, raw or percent-encoded, is treated as JSON and only
        // percent-decoded.
        if (d.startsWith("%7B") || d.startsWith("{")) {
            return percentDecode(d)
        }

        val unurl = percentDecode(d)
        val fixed = unurl.replace('-', '+').replace('_', '/')
        // Pads to a multiple of four: a 10-character value gets two '=' and a 12-character value
        // gets none.
        val padded = fixed + "=".repeat((4 - fixed.length % 4) % 4)
        return runCatching {
            val decoded = Base64.Default.decode(padded).decodeToString()
            // Decoded text that is not JSON, or a decoding error, falls back to the trimmed input.
            if (decoded.trimStart().startsWith("{")) decoded else s
        }.getOrElse { s }
    }

    private fun percentDecode(input: String): String {
        // Bytes are collected and decoded as UTF-8, so a character sent as several escapes, such
        // as "%C3%A9", comes back whole.
        val sb = java.io.ByteArrayOutputStream(input.length)
        var i = 0
        while (i < input.length) {
            val ch = input[i]
            when {
                // A '%' needs two following characters that parse as hex; otherwise it is written
                // as a literal byte.
                ch == '%' && i + 2 < input.length -> {
                    val hex = input.substring(i + 1, i + 3)
                    val b = hex.toIntOrNull(16)
                    if (b != null) {
                        sb.write(b)
                        i += 3
                    } else {
                        sb.write(ch.code)
                        i++
                    }
                }
                // As in form encoding, '+' stands for a space.
                ch == '+' -> {
                    sb.write(' '.code)
                    i++
                }
                else -> {
                    // A surrogate pair is encoded as one character.
                    val end = if (ch.isHighSurrogate() && i + 1 < input.length) i + 2 else i + 1
                    sb.write(input.substring(i, end).encodeToByteArray())
                    i = end
                }
            }
        }
        // decodeToString replaces malformed UTF-8 sequences instead of throwing.
        return sb.toByteArray().decodeToString()
    }
}
