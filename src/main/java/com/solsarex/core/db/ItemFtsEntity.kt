/*
 * Holds one item's text fields, keyed by itemId, as an immutable value with generated equality and
 * copy.
 */
package com.solsarex.core.db

data class ItemFtsEntity(
    val itemId: String,
    val displayTitle: String,
    val notes: String,
    val bodyText: String,
    val extractedText: String,
    val originalFilename: String,
    val domain: String,
    val platformId: String,
    val tagsText: String,
)
