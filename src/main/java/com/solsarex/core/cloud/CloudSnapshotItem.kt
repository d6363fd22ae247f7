package com.solsarex.core.cloud

import kotlinx.serialization.Serializable

// Bulut anlık görüntüsündeki tek bir öğe için hafif veri modeli

@Serializable
data class CloudSnapshotItem(
    val id: String,
    val displayTitle: String,
    val bodyText: String? = null,
    val itemType: String,
    val isFavorite: Boolean = false,
    val isInbox: Boolean = true,
    val modifiedAt: Long = 0L
)
