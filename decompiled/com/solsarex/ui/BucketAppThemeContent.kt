/*
 * Chooses between themedContent and themedContentFallback by classId. Both get the same palette
 * and font family plus p1 as the Composer and p2 as the changed-flags Int, and any classId other
 * than 0 uses the fallback.
 */
package com.solsarex.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontFamily

// Two merged composable callbacks; classId selects which body runs.
internal class BucketAppThemeContent(
    private val palette: com.solsarex.ui.tokens.MonochromePalette,
    private val family: FontFamily,
    private val classId: Byte,
) : Function2<Any, Any, Any> {
    override fun invoke(p1: Any, p2: Any): Any {
        return when (classId) {
            0.toByte() -> themedContent(palette, family, p1 as Composer, p2 as Int)
            else -> themedContentFallback(palette, family, p1 as Composer, p2 as Int)
        }
    }
}
