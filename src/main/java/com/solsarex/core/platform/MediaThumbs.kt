package com.solsarex.core.platform

/**
 * Takes the whole source in memory; treat null as having no thumbnail.
 */
interface MediaThumbs {
    /**
     * Generates a small thumbnail.
     *
     * Returns null if thumbnail generation isn't supported for the given mime type.
     */
    suspend fun generateThumbnail(mimeType: String, bytes: ByteArray): ByteArray?
}
