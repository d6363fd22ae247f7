/*
 * Holds one item's fields as an immutable value with no behavior: content text, source, flags,
 * sync counters and timestamps, some of them nullable.
 */
package com.solsarex.core.db

/**
 * Being a data class, equals, hashCode and toString cover every constructor property, so two
 * instances with the same field values compare equal. Changing a field means creating a new
 * instance, for example with copy.
 */
data class ItemEntity(
    val id: String,
    val itemType: String,
    val subtype: String,
    val mimeType: String,
    val originalFilename: String?,
    val displayTitle: String,
    val bodyText: String?,
    val extractedText: String?,
    val notes: String,
    val sourceOrigin: String,
    val sourceDeviceId: String,
    val attachmentBlobId: String?,
    val contentSha256: String?,
    val platformId: String?,
    val domain: String?,
    val toneLabel: String?,
    val isInbox: Boolean,
    val isQuickDrop: Boolean,
    val isFavorite: Boolean,
    val isPinned: Boolean,
    val isArchived: Boolean,
    val isSensitive: Boolean,
    val excludeFromSearch: Boolean,
    val syncState: String,
    val syncRevision: Long,
    val expiresAt: Long?,
    val deletedAt: Long?,
    val lastOpenedAt: Long?,
    val openCount: Int,
    val metadataJson: String,
    val createdAt: Long,
    val modifiedAt: Long
)
