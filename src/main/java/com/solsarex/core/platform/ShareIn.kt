package com.solsarex.core.platform

/**
 * Reading consumes the shares, so repeated calls won't return them again.
 */
interface ShareIn {
    /**
     * Returns and consumes any pending payloads shared into the app.
     *
     * Each tuple is (filename, bytes).
     */
    suspend fun consumePendingShares(): List<Pair<String, ByteArray>>
}
