/*
 * Holds the app's shared design constants and its two MonochromePalette instances, light and dark,
 * whose colors are all gray ARGB values stored as Long. The dark palette inverts the light one's
 * contrast. Its accentFill and accentText swap between near-black and near-white. Its tones run
 * from lightest to darkest, where the light palette's run from darkest to lightest.
 */
package com.solsarex.ui.tokens

/**
 * Monochrome design tokens for Bucket.
 */
object BucketDesignTokens {
    /**
     * Duration in milliseconds, exposed as a compile-time constant.
     */
    const val ANIMATION_TOTAL_MS = 680

    /**
     * Each value reads 0xAARRGGBB with alpha FF, so every color is fully opaque.
     */
    val lightPalette = MonochromePalette(
        bgPrimary = 0xFFFFFFFF,
        bgSecondary = 0xFFF7F7F7,
        bgElevated = 0xFFFFFFFF,
        bgHover = 0xFFEFEFEF,
        bgActive = 0xFFE5E5E5,
        textPrimary = 0xFF0A0A0A,
        textSecondary = 0xFF525252,
        textMuted = 0xFF737373,
        borderSubtle = 0xFFE5E5E5,
        borderStrong = 0xFF171717,
        accentFill = 0xFF0A0A0A,
        accentText = 0xFFFFFFFF,
        tone1 = 0xFF171717,
        tone2 = 0xFF404040,
        tone3 = 0xFF525252,
        tone4 = 0xFF737373,
        tone5 = 0xFFA3A3A3,
        tone6 = 0xFFD4D4D4,
    )

    /**
     * The backgrounds step upward in brightness from bgPrimary to bgActive.
     */
    val darkPalette = MonochromePalette(
        bgPrimary = 0xFF0A0A0A,
        bgSecondary = 0xFF141414,
        bgElevated = 0xFF1A1A1A,
        bgHover = 0xFF222222,
        bgActive = 0xFF2B2B2B,
        textPrimary = 0xFFFAFAFA,
        textSecondary = 0xFFB3B3B3,
        textMuted = 0xFF858585,
        borderSubtle = 0xFF262626,
        borderStrong = 0xFFE5E5E5,
        accentFill = 0xFFFAFAFA,
        accentText = 0xFF0A0A0A,
        tone1 = 0xFFF5F5F5,
        tone2 = 0xFFD4D4D4,
        tone3 = 0xFFA3A3A3,
        tone4 = 0xFF737373,
        tone5 = 0xFF525252,
        tone6 = 0xFF333333,
    )

}
