/*
 * Checks the core rules without the UI. It covers the X25519/AES-GCM crypto helpers and LanGuard's
 * host, port and pairing-invite checks. It also covers the invite payload extraction,
 * FileClassifier's byte and text classification, PlatformRecognizer's URL analysis and
 * CloudflareClient's argument and HTTP error handling. Most tests call the objects directly with
 * fixed inputs and compare exact messages or fields. LanGuard keeps a record of pairing nonces
 * between calls, so the invite tests make a new random nonce for every invite they expect to be
 * fresh. The cloud test runs a local CloudflareWorkerStandIn and stops it in a finally block, even
 * when an assertion fails.
 */
package com.solsarex

import com.solsarex.core.classify.FileClassifier
import com.solsarex.core.cloud.CloudflareClient
import com.solsarex.core.crypto.CryptoEngine
import com.solsarex.core.model.ItemType
import com.solsarex.core.platforms.PlatformRecognizer
import com.solsarex.core.sync.LanEndpoint
import com.solsarex.core.sync.LanGuard
import com.solsarex.core.sync.PairingInvite
import com.solsarex.stubs.CloudflareWorkerStandIn
import java.net.ServerSocket
import java.util.UUID
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Core rules, run under Robolectric since Ktor on this class path takes itself for Android. */
@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {
    @Test
    fun cryptoBothSidesAgreeAndAWrongKeyFails() = runBlocking {
        val (alicePrivate, alicePublic) = CryptoEngine.generateEphemeralX25519()
        val (bobPrivate, bobPublic) = CryptoEngine.generateEphemeralX25519()
        val salt = "pairing-salt".encodeToByteArray()
        // Each side combines its own private key with the other's public key. The same salt and
        // invite id must then give the same session key and safety code on both sides. Changing
        // only the invite id must change the key.
        val (aliceKey, aliceCode) = CryptoEngine.deriveSessionKeyAndSafetyCode(alicePrivate, bobPublic, salt, "inv-1")
        val (bobKey, bobCode) = CryptoEngine.deriveSessionKeyAndSafetyCode(bobPrivate, alicePublic, salt, "inv-1")
        assertArrayEquals(aliceKey, bobKey)
        assertEquals(aliceCode, bobCode)
        assertFalse(aliceKey.contentEquals(CryptoEngine.deriveSessionKeyAndSafetyCode(alicePrivate, bobPublic, salt, "inv-2").first))

        val sealed = CryptoEngine.encryptAesGcm(aliceKey, "vault item".encodeToByteArray(), "ad".encodeToByteArray())
        assertEquals("vault item", CryptoEngine.decryptAesGcm(bobKey, sealed, "ad".encodeToByteArray()).decodeToString())
        // A private key trimmed to 32 bytes serves as an AES key that differs from the session
        // key, so GCM authentication must fail.
        val wrongKey = CryptoEngine.generateEphemeralX25519().first.copyOf(32)
        assertTrue(runCatching { CryptoEngine.decryptAesGcm(wrongKey, sealed, "ad".encodeToByteArray()) }.isFailure)
        // The ciphertext was sealed with associated data "ad", so decrypting without it must fail
        // as well.
        assertTrue(runCatching { CryptoEngine.decryptAesGcm(bobKey, sealed) }.isFailure)
        // Codes below 100000 keep their leading zeros, so every code has six digits.
        val small = (0 until 200).map { CryptoEngine.deriveSessionKeyAndSafetyCode(alicePrivate, bobPublic, salt, "inv-$it").second }.first { it.startsWith("0") }
        assertTrue(small.length == 6 && small.all { it.isDigit() })
        // Base64url with no padding: these three bytes give "+/+/" in standard Base64, and the
        // URL-safe alphabet turns that into "-_-_".
        assertEquals("-_-_", CryptoEngine.toBase64Url(byteArrayOf(0xFB.toByte(), 0xFF.toByte(), 0xBF.toByte())))
        // Two bytes would need "=" padding in standard Base64, so this round trip shows that
        // fromBase64Url accepts toBase64Url's output as it is.
        assertArrayEquals(byteArrayOf(1, 2), CryptoEngine.fromBase64Url(CryptoEngine.toBase64Url(byteArrayOf(1, 2))))
    }

    /**
     * By default the invite expires at 2_000, after the fixed "now" of 1_000 used by refusal(), so
     * it is valid. A random nonce keeps each call clear of LanGuard's replay record.
     */
    private fun invite(
        v: Int = 1,
        nonce: String = "nonce-" + UUID.randomUUID(),
        expiresAt: Long = 2_000,
        endpoints: List<LanEndpoint> = listOf(LanEndpoint("192.168.1.5", 47821)),
    ) = Json.encodeToString(PairingInvite.serializer(), PairingInvite(v, "inv-1", nonce, expiresAt, "d", "Peer", "android", "key", "eph", endpoints))

    /**
     * Returns the refusal message, or null when LanGuard accepted the invite. The clock is pinned
     * so that expiry cases are exact.
     */
    private fun refusal(raw: String, now: Long = 1_000) = LanGuard.parseAndValidatePairingInvite(raw, now).exceptionOrNull()?.message

    @Test
    fun lanGuardAllowsOnlyPrivateHostsOnTheSyncPorts() {
        // The allowed sync ports are exactly 47821 to 47825 inclusive; the neighbours on either
        // side are refused.
        assertTrue((47821..47825).all { LanGuard.isAllowedPort(it) })
        assertFalse(LanGuard.isAllowedPort(47820) || LanGuard.isAllowedPort(47826))
        // Accepted hosts include 10/8, both ends of 172.16/12, 192.168/16, link-local 169.254/16,
        // 100.64/10, ".local" names and a bracketed IPv6 link-local address.
        for (host in listOf("10.0.0.2", "172.16.0.1", "172.31.255.1", "192.168.0.9", "169.254.1.1", "100.64.0.1", "printer.local", "[fe80::1]")) {
            assertTrue(host, LanGuard.isPrivateOrLocalHost(host))
        }
        // Refused hosts include the first addresses just outside 172.16/12 and 100.64/10, a public
        // name, loopback, an empty string and an address with only three parts.
        for (host in listOf("8.8.8.8", "172.32.0.1", "100.128.0.1", "example.com", "127.0.0.1", "", "192.168.1")) {
            assertFalse(host, LanGuard.isPrivateOrLocalHost(host))
        }
        // Loopback is accepted only when the allowLoopbackForTest flag is set.
        assertTrue(LanGuard.isPrivateOrLocalHost("127.0.0.1", allowLoopbackForTest = true))
        // The target is both a public host and a wrong port, yet the port message comes back.
        assertEquals("Blocked port 80: only ports 47821..47825 allowed", LanGuard.validateLanTarget("8.8.8.8", 80).exceptionOrNull()?.message)
    }

    @Test
    fun lanGuardRefusesBadInvitesAndReplays() {
        assertEquals("Unsupported pairing protocol version 2", refusal(invite(v = 2)))
        assertEquals("Invalid invite nonce", refusal(invite(nonce = "short")))
        // An expiry equal to "now" (1_000 vs 1_000) already counts as expired.
        assertEquals("Pairing invitation expired", refusal(invite(expiresAt = 1_000)))
        assertEquals("No LAN endpoints in invite", refusal(invite(endpoints = emptyList())))
        // One private endpoint is not enough: any public endpoint in the list gets the whole
        // invite refused.
        val publicHost = invite(endpoints = listOf(LanEndpoint("192.168.1.5", 47821), LanEndpoint("1.1.1.1", 47821)))
        assertEquals("Blocked non-private host '1.1.1.1' by C2 choke point", refusal(publicHost))
        val good = invite()
        // Accepting an invite records its nonce, so parsing the same text a second time is refused
        // as a replay.
        assertNull(refusal(good))
        assertEquals("Pairing nonce replay rejected", refusal(good))
        // An invite whose expiry is far in the past is refused as expired, even though its nonce
        // is new.
        val refusedFirst = invite(expiresAt = 1)
        assertEquals("Pairing invitation expired", refusal(refusedFirst))
    }

    @Test
    fun invitePayloadIsFoundInJsonPercentEncodedAndBase64Links() {
        // The inviteId holds a space, so the percent-encoded form below must decode "+" as a
        // space.
        val json = """{"v":1,"inviteId":"a b"}"""
        // Raw JSON is returned with the surrounding whitespace trimmed.
        assertEquals(json, LanGuard.extractInvitePayload("  $json "))
        // The invite parameter is taken from a custom-scheme link and the other parameters ("x")
        // are ignored.
        assertEquals(json, LanGuard.extractInvitePayload("savebin://connect?invite=%7B%22v%22%3A1%2C%22inviteId%22%3A%22a+b%22%7D&x=1"))
        val link = LanGuard.buildUnifiedConnectUrl("https://edge.example/", json)
        // The built link joins the base URL without a double slash and carries no trailing "="
        // padding.
        assertTrue(link.startsWith("https://edge.example/connect?invite=") && !link.endsWith("="))
        // A fragment after the link is ignored when the payload is read back.
        assertEquals(json, LanGuard.extractInvitePayload("$link#frag"))
        // When the parameter cannot be decoded, or no invite is present, the input is returned
        // unchanged.
        assertEquals("https://x.example/connect?invite=!!", LanGuard.extractInvitePayload("https://x.example/connect?invite=!!"))
        assertEquals("no invite here", LanGuard.extractInvitePayload("no invite here"))
    }

    @Test
    fun magicBytesDecideTheTypeAndAMismatchedExtensionIsFlagged() {
        fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }
        // Each header is paired with the subtype it must produce, and its file name uses that
        // subtype as the extension, so no mismatch is expected.
        val cases = mapOf(
            bytes(0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A) to "png", bytes(0xFF, 0xD8, 0xFF, 0xE0) to "jpg",
            "GIF87a".toByteArray() to "gif", "GIF89a".toByteArray() to "gif", "%PDF-1.4".toByteArray() to "pdf",
            bytes(0x50, 0x4B, 0x03, 0x04) to "zip", bytes(0x52, 0x61, 0x72, 0x21, 0x1A, 0x07, 0x00) to "rar",
            bytes(0x37, 0x7A, 0xBC, 0xAF, 0x27, 0x1C) to "7z", bytes(0x1F, 0x8B, 0x08) to "gz", "ID3\u0004".toByteArray() to "mp3",
            "OggS".toByteArray() to "ogg", "fLaC".toByteArray() to "flac", bytes(0, 0, 0, 0x18) + "ftypisom".toByteArray() to "mp4",
            bytes(0x1A, 0x45, 0xDF, 0xA3) to "webm",
        )
        for ((head, subtype) in cases) {
            val result = FileClassifier.classifyBytes(head, "file.$subtype", null)
            assertEquals(subtype, result.subtype)
            assertFalse(subtype, result.extensionMismatch)
        }
        // mapOf keeps insertion order, so the first key is the PNG header.
        val png = cases.keys.first()
        // The bytes decide the type: a PNG renamed to .jpg with a JPEG MIME type is still reported
        // as PNG, with a mismatch and "png" as the suggested extension.
        val renamed = FileClassifier.classifyBytes(png, "photo.jpg", "image/jpeg")
        assertEquals(ItemType.IMAGE, renamed.itemType)
        assertEquals("image/png", renamed.detectedMime)
        assertTrue(renamed.extensionMismatch)
        assertEquals("png", renamed.suggestedExtension)
        // ".jpeg" counts as a match for a JPEG header, so it is not flagged.
        assertFalse(FileClassifier.classifyBytes(bytes(0xFF, 0xD8, 0xFF), "a.jpeg", null).extensionMismatch)
        // A ZIP header with a .docx name is classified as an office document, not a plain archive.
        assertEquals(ItemType.OFFICE_DOC, FileClassifier.classifyBytes(bytes(0x50, 0x4B, 0x03, 0x04), "report.docx", null).itemType)
        // Index 6 is the RAR header, for which archive inspection is reported as unsupported.
        assertFalse(FileClassifier.classifyBytes(cases.keys.elementAt(6), "a.rar", null).archiveInspectionSupported)
    }

    @Test
    fun withoutMagicBytesTheExtensionDecidesThenBinary() {
        val noMagic = "plain bytes".toByteArray()
        // Extension matching ignores case: "Main.KT" is recognised as Kotlin source.
        assertEquals(ItemType.CODE_FILE to "text/x-kotlin", FileClassifier.classifyBytes(noMagic, "Main.KT", null).let { it.itemType to it.detectedMime })
        assertEquals(ItemType.TABULAR, FileClassifier.classifyBytes(noMagic, "sheet.csv", null).itemType)
        // An unknown extension gives BINARY and keeps the MIME type supplied by the caller.
        val unknown = FileClassifier.classifyBytes(noMagic, "blob.xyz", "application/x-thing")
        assertEquals(ItemType.BINARY to "application/x-thing", unknown.itemType to unknown.detectedMime)
        assertEquals("bin", FileClassifier.classifyBytes(noMagic, "noextension", null).subtype)
        // Empty bytes with no name and no MIME type fall back to application/octet-stream.
        assertEquals("application/octet-stream", FileClassifier.classifyBytes(byteArrayOf(), null, null).detectedMime)
    }

    @Test
    fun textIsClassifiedAsNoteMarkdownChecklistOrCodeByLanguage() {
        assertEquals(ItemType.TEXT_NOTE, FileClassifier.classifyText("Buy milk and call mum").itemType)
        assertEquals(ItemType.MARKDOWN_NOTE to "md", FileClassifier.classifyText("# Plan\nsteps").let { it.itemType to it.subtype })
        assertEquals(ItemType.CHECKLIST, FileClassifier.classifyText("Trip\n- [ ] tickets\n- [x] passport").itemType)
        // Each sample is short and one language's markers clearly lead it. The language is passed
        // as the assertion message, so a failure names the sample.
        val languages = mapOf(
            "fun main() { println(1) }" to "Kotlin", "def run(x):\n    return x" to "Python",
            "interface Point { x: number }" to "TypeScript", "const total = a + b" to "JavaScript",
            "SELECT id FROM items" to "SQL", "fn main() { let mut x = 1; }" to "Rust", "package main\nfunc main() {}" to "Go",
            "public class App { }" to "Java", "#include <stdio.h>" to "C++", "Console.WriteLine(\"x\");" to "C#",
            "---\nname: app" to "YAML", ".card { color: red; }" to "CSS", "{\"a\": 1}" to "JSON",
            "<!DOCTYPE html><p>" to "HTML", "<?xml version=\"1.0\"?>" to "XML", "<?php echo 1;" to "PHP", "#!/bin/bash\nls" to "Shell",
        )
        for ((code, language) in languages) {
            val result = FileClassifier.classifyText(code)
            assertEquals(code, language, result.codeLanguage)
            assertEquals(code, ItemType.CODE_SNIPPET, result.itemType)
        }
        // The same one-line statement repeated 300 times is long enough to count as a code file
        // instead of a snippet.
        assertEquals(ItemType.CODE_FILE, FileClassifier.classifyText("val x = 1\n".repeat(300)).itemType)
    }

    @Test
    fun urlsLoseTrackingParamsAndNameTheirPlatformContent() {
        // The normalized URL drops the utm_ and fbclid parameters, the fragment and the trailing
        // slash but keeps "www" and tab=1. The canonical URL also removes "www".
        val issue = PlatformRecognizer.analyzeUrl("https://www.github.com/owner/repo/issues/12/?utm_source=x&tab=1&fbclid=y#top")
        assertEquals("https://www.github.com/owner/repo/issues/12?tab=1", issue.normalizedUrl)
        assertEquals("https://github.com/owner/repo/issues/12?tab=1", issue.canonicalUrl)
        assertEquals(listOf("github", "GitHub", "issue", "owner/repo/issues/12"), listOf(issue.platformId, issue.platformName, issue.subtype, issue.resourceId))
        // The expected pairs are (subtype, resourceId). For Shorts the path id wins over a v
        // parameter, for releases the resource is just owner/repo, and an arXiv version suffix is
        // dropped.
        val kinds = mapOf(
            "https://youtu.be/abc123" to ("video" to "abc123"), "https://m.youtube.com/watch?v=xyz" to ("video" to "xyz"),
            "https://youtube.com/shorts/s1?v=no" to ("short" to "s1"), "https://youtube.com/@chan/videos" to ("channel" to "chan"),
            "https://youtube.com/playlist?list=PL1" to ("playlist" to "PL1"), "https://gist.github.com/u/abc" to ("gist" to "u/abc"),
            "https://github.com/o/r/pull/3" to ("pull_request" to "o/r/pull/3"), "https://github.com/o/r/releases/tag/v1" to ("release" to "o/r"),
            "https://github.com/o" to ("profile" to "o"), "https://reddit.com/r/kotlin/comments/abc12/title" to ("post" to "abc12"),
            "https://reddit.com/r/kotlin/" to ("community" to "kotlin"), "https://x.com/jack/status/20" to ("post" to "20"),
            "https://twitter.com/jack" to ("profile" to "jack"), "https://arxiv.org/abs/2101.01234v2" to ("paper" to "2101.01234"),
        )
        for ((url, expected) in kinds) {
            val result = PlatformRecognizer.analyzeUrl(url)
            assertEquals(url, expected, result.subtype to result.resourceId)
        }
        // A URL without a scheme gets https and loses its trailing slash. An unknown site has no
        // platform id.
        val plain = PlatformRecognizer.analyzeUrl("example.com/a/")
        assertEquals("https://example.com/a" to null, plain.normalizedUrl to plain.platformId)
        assertTrue(PlatformRecognizer.analyzeUrl("https://open.spotify.com/track/1").isStreamingNoDownload)
        assertFalse(issue.isStreamingNoDownload)
    }

    @Test
    fun cloudClientRefusesPlainHttpShortVaultIdsAndNon2xxAnswers() = runBlocking {
        // A blank base URL falls back to the default, and a trailing slash is removed.
        assertEquals(CloudflareClient.DEFAULT_BASE_URL, CloudflareClient.normalizeBaseUrl("  "))
        assertEquals("https://w.example", CloudflareClient.normalizeBaseUrl("https://w.example/"))
        assertEquals("Cloudflare endpoint must use HTTPS", runCatching { CloudflareClient.normalizeBaseUrl("http://w.example") }.exceptionOrNull()?.message)
        // The worker accepts token "t" and serves a manifest without an apkUrl.
        val worker = CloudflareWorkerStandIn(ServerSocket(0).use { it.localPort }, """{"latestVersionCode":1,"latestVersionName":"1"}""", "t").start()
        try {
            // 65 characters is one over the vault id limit, so the client refuses before any
            // request.
            assertEquals("Vault ID must be 4-64 characters", CloudflareClient.pullVaultSnapshot(worker.baseUrl, "x".repeat(65), "t").exceptionOrNull()?.message)
            // The vault id is trimmed, so " vault-9 " passes validation and reaches the worker,
            // which has no snapshot yet.
            assertEquals("Cloud pull HTTP 404: vault not found", CloudflareClient.pullVaultSnapshot(worker.baseUrl, " vault-9 ", "t").exceptionOrNull()?.message)
            // An empty token gets a 401 even though the vault does not exist yet.
            assertEquals("Cloud pull HTTP 401: invalid token", CloudflareClient.pullVaultSnapshot(worker.baseUrl, "vault-9", "").exceptionOrNull()?.message)
            // The token " t " is accepted after trimming, and pushing an empty list reports 0
            // items.
            assertEquals(0, CloudflareClient.pushVaultSnapshot(worker.baseUrl, "vault-9", " t ", "dev", emptyList()).getOrThrow())
            assertEquals("dev", CloudflareClient.pullVaultSnapshot(worker.baseUrl, "vault-9", "t").getOrThrow().deviceId)
            // The path "/nowhere" makes the worker answer 404, and checkForUpdate reports the HTTP
            // status.
            assertTrue(CloudflareClient.checkForUpdate("${worker.baseUrl}/nowhere").exceptionOrNull()?.message!!.startsWith("Update check HTTP 404"))
        } finally {
            worker.stop()
        }
    }
}
