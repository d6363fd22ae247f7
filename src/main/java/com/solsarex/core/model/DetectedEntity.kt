/*
 * Serializable record that pairs a detected item's kind string with its value.
 */
package com.solsarex.core.model

import kotlinx.serialization.Serializable

@Serializable
data class DetectedEntity(
    val kind: String,
    val value: String,
)
