/*
 * Wraps the default cryptography-kotlin provider to do an X25519 key exchange, derive a session
 * key plus a six-digit safety code, seal and open data with AES-GCM, hash to hex and convert
 * unpadded base64url. Each side generates an ephemeral pair, sends its public key, then calls
 * deriveSessionKeyAndSafetyCode with the peer's public key and the same salt and inviteId. Both
 * sides then get the same 32-byte key and code. That key feeds encryptAesGcm and decryptAesGcm.
 * The object keeps no per-session state, only the provider.
 */
package com.solsarex.core.crypto

import dev.whyoleg.cryptography.BinarySize.Companion.bytes
import dev.whyoleg.cryptography.CryptographyProvider
import dev.whyoleg.cryptography.algorithms.AES
import dev.whyoleg.cryptography.algorithms.HKDF
import dev.whyoleg.cryptography.algorithms.SHA256
import dev.whyoleg.cryptography.algorithms.XDH
import kotlin.io.encoding.Base64

/**
 * Thin wrapper over cryptography-kotlin.
 */
object CryptoEngine {

    private val provider = CryptographyProvider.Default

    /** @return ephemeral X25519 keypair as raw bytes (private to public) */
    suspend fun generateEphemeralX25519(): Pair<ByteArray, ByteArray> {
        val kp = provider.get(XDH)
            .keyPairGenerator(XDH.Curve.X25519)
            .generateKey()
        // Both keys come out as raw X25519 bytes, the form that deriveSessionKeyAndSafetyCode
        // decodes again.
        val priv = kp.privateKey.encodeToByteArray(XDH.PrivateKey.Format.RAW)
        val pub = kp.publicKey.encodeToByteArray(XDH.PublicKey.Format.RAW)
        return priv to pub
    }

    /** Derives the shared session key and a 6-digit safety code (SAS). */
    suspend fun deriveSessionKeyAndSafetyCode(
        myPrivateRaw: ByteArray,
        peerPublicRaw: ByteArray,
        salt: ByteArray,
        inviteId: String,
    ): Pair<ByteArray, String> {
        val xdh = provider.get(XDH)
        val myPriv = xdh.privateKeyDecoder(XDH.Curve.X25519)
            .decodeFromByteArray(XDH.PrivateKey.Format.RAW, myPrivateRaw)
        val peerPub = xdh.publicKeyDecoder(XDH.Curve.X25519)
            .decodeFromByteArray(XDH.PublicKey.Format.RAW, peerPublicRaw)
        val shared = myPriv.sharedSecretGenerator()
            .generateSharedSecretToByteArray(peerPub)
        // The inviteId is appended with no separator, so a different invite gives a different key
        // from the same shared secret.
        val info = ("bucket-lan-v1" + inviteId).encodeToByteArray()
        val derivation = provider.get(HKDF)
            .secretDerivation(SHA256, 32.bytes, salt, info)
        val session = derivation.deriveSecretToByteArray(shared)
        // SAS: first 24 bits of SHA-256("bucket-sas-v1" || session), reduced mod 1_000_000.
        val sasHash = provider.get(SHA256).hasher()
            .hash(("bucket-sas-v1".encodeToByteArray() + session))
        // Packs three hash bytes big-endian into 0..16,777,215; for example, bytes 01 02 03 give
        // 66051, which becomes "066051".
        val v = ((sasHash[0].toInt() and 0xFF) shl 16) or
            ((sasHash[1].toInt() and 0xFF) shl 8) or
            (sasHash[2].toInt() and 0xFF)
        val code = (v % 1_000_000).toString().padStart(6, '0')
        return session to code
    }

    suspend fun encryptAesGcm(keyBytes: ByteArray, plaintext: ByteArray, associatedData: ByteArray? = null): ByteArray {
        val key = provider.get(AES.GCM)
            .keyDecoder().decodeFromByteArray(AES.Key.Format.RAW, keyBytes)
        val cipher = key.cipher()
        // Decryption must be given the same associatedData, or none, or authentication fails.
        return if (associatedData != null) cipher.encrypt(plaintext, associatedData) else cipher.encrypt(plaintext)
    }

    suspend fun decryptAesGcm(keyBytes: ByteArray, ciphertext: ByteArray, associatedData: ByteArray? = null): ByteArray {
        val key = provider.get(AES.GCM)
            .keyDecoder().decodeFromByteArray(AES.Key.Format.RAW, keyBytes)
        val cipher = key.cipher()
        return if (associatedData != null) cipher.decrypt(ciphertext, associatedData) else cipher.decrypt(ciphertext)
    }

    suspend fun sha256Hex(bytes: ByteArray): String {
        val hash = provider.get(SHA256).hasher().hash(bytes)
        // Adding 0x100 forces three hex digits, and dropping the first keeps a zero-padded pair:
        // 0x0A gives "10a", then "0a".
        return hash.joinToString("") { ((it.toInt() and 0xFF) + 0x100).toString(16).substring(1) }
    }

    /** Base64url of bytes with the trailing padding removed. */
    fun toBase64Url(bytes: ByteArray): String =
        Base64.UrlSafe.encode(bytes).trimEnd('=')

    fun fromBase64Url(text: String): ByteArray {
        // Restores the padding that toBase64Url strips; a six-character input gains "==" to reach
        // eight.
        val padded = text + when (text.length % 4) { 2 -> "=="; 3 -> "="; else -> "" }
        return Base64.UrlSafe.decode(padded)
    }
}
