/*
 * Holds one collection's settings and state flags as an immutable value.
 */
package com.solsarex.core.db

/**
 * Data class equality compares all thirteen fields, including both timestamps.
 */
data class CollectionEntity(
    val id: String,
    val parentId: String?,
    val name: String,
    val iconKey: String,
    val toneLabel: String?,
    val description: String,
    val defaultView: String,
    val defaultSort: String,
    val isLocked: Boolean,
    val isVault: Boolean,
    val isHidden: Boolean,
    val createdAt: Long,
    val modifiedAt: Long,
)
