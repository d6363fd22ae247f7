/*
 * Holds one picked file's name, its mime type if known, and its raw bytes.
 */
package com.solsarex.core.platform

data class PickedContent(
    val filename: String,
    val mimeType: String?,
    val bytes: ByteArray,
)
