package com.solsarex.core.platform

/**
 * Media and non-media use separate destinations, so callers pick the method by content type.
 */
interface GallerySave {
    /**
     * Saves media into the device gallery.
     *
     * A failed result carries the error.
     */
    suspend fun saveMediaToGallery(filename: String, mimeType: String, bytes: ByteArray): Result<Unit>

    /**
     * Saves a non-media document into the device Downloads directory.
     *
     * A failed result carries the error.
     */
    suspend fun saveDocumentToDownloads(filename: String, mimeType: String, bytes: ByteArray): Result<Unit>
}
