/*
 * Immutable record of one stored blob: hash, size, detected and claimed MIME types, naming hints,
 * storage locator.
 */
package com.solsarex.core.db

data class AttachmentEntity(
    val blobId: String,
    val sha256: String,
    val byteSize: Long,
    val detectedMime: String,
    val claimedMime: String?,
    val mimeMismatch: Boolean,
    val originalFilename: String?,
    val suggestedExtension: String?,
    val storageLocator: String,
    val createdAt: Long,
)
