/*
 * Defines the color slots that a palette fills, each a Long holding an ARGB value.
 */
package com.solsarex.ui.tokens

/**
 * As a data class, palettes compare by value and can be derived with copy.
 */
data class MonochromePalette(
    val bgPrimary: Long,
    val bgSecondary: Long,
    val bgElevated: Long,
    val bgHover: Long,
    val bgActive: Long,
    val textPrimary: Long,
    val textSecondary: Long,
    val textMuted: Long,
    val borderSubtle: Long,
    val borderStrong: Long,
    val accentFill: Long,
    val accentText: Long,
    val tone1: Long,
    val tone2: Long,
    val tone3: Long,
    val tone4: Long,
    val tone5: Long,
    val tone6: Long,
)
