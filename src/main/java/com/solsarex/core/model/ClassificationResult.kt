/*
 * Immutable record of one classification outcome: the detected MIME type beside an optional
 * claimed one, with extension and language hints and tags.
 */
package com.solsarex.core.model

import kotlinx.serialization.Serializable

/**
 * Because these properties have defaults, decoding still succeeds when input omits them.
 */
@Serializable
data class ClassificationResult(
    val itemType: ItemType,
    val subtype: String,
    val detectedMime: String,
    val claimedMime: String?,
    val extensionMismatch: Boolean,
    val suggestedExtension: String?,
    val codeLanguage: String? = null,
    val languageConfidence: Double = 0.0,
    val autoTags: List<String> = emptyList(),
    val archiveInspectionSupported: Boolean = true
)
