/*
 * Holds one bucket item's identity, type, text previews, status flags and creation and
 * modification times as an immutable record that kotlinx.serialization can encode and decode.
 */
package com.solsarex.core.model

import kotlinx.serialization.Serializable

/**
 * The generated serializer covers every constructor property, so ItemType and SyncState must also
 * be serializable types.
 */
@Serializable
data class BucketItemSummary(
    val id: String,
    val itemType: ItemType,
    val subtype: String,
    val displayTitle: String,
    val bodyPreview: String?,
    val domain: String?,
    val platformId: String?,
    val syncState: SyncState,
    val isInbox: Boolean,
    val isQuickDrop: Boolean,
    val isFavorite: Boolean,
    val isPinned: Boolean,
    val isArchived: Boolean,
    val toneLabel: String?,
    val createdAt: Long,
    val modifiedAt: Long,
)
