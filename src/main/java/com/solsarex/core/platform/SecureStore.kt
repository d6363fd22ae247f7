package com.solsarex.core.platform

/**
 * No method here returns the private key; public keys travel as Base64, signatures as raw bytes.
 */
interface SecureStore {
    /**
     * Ensures a device identity keypair exists and returns its public key (Base64).
     */
    suspend fun getOrCreateDeviceIdentityKeypair(): String

    /**
     * Signs raw bytes using the device identity private key.
     */
    suspend fun signPayload(data: ByteArray): ByteArray

    /**
     * Verifies a peer signature given their public key (Base64) and the signed payload.
     */
    suspend fun verifyPeerSignature(
        pubKeyBase64: String,
        data: ByteArray,
        signature: ByteArray,
    ): Boolean
}
