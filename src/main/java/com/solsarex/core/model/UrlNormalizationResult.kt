/*
 * Serializable record of one URL normalization result; the platform, subtype and resource fields
 * may be null.
 */
package com.solsarex.core.model

import kotlinx.serialization.Serializable

/**
 * Kotlinx.serialization generates the encoder and decoder, and the data class supplies equality
 * and copy.
 */
@Serializable
data class UrlNormalizationResult(
    val originalUrl: String,
    val normalizedUrl: String,
    val canonicalUrl: String,
    val domain: String,
    val platformId: String?,
    val platformName: String?,
    val subtype: String?,
    val resourceId: String?,
    val isStreamingNoDownload: Boolean
)
