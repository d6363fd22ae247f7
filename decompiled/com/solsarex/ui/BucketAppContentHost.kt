/*
 * Bundles three composable two-argument bodies behind one Function2, where p1 is always the
 * Composer and p2 the changed-flags Int from the caller. Branch 0 renders the palette screen from
 * the stored palette, font, theme callback and action. Branch 1 replays a stored composable
 * lambda, and any other classId calls the navigation entries helper with two lists, two sets and
 * the stored Int.
 */
package com.solsarex.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.text.font.FontFamily
import androidx.navigation3.runtime.DecoratedNavEntriesKt

// Several merged composable callbacks; classId selects which body runs.
internal class BucketAppContentHost(
    private val arg0: Any?,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?,
    private val arg4: Int,
    private val classId: Byte,
) : Function2<Any, Any, Any> {
    override fun invoke(p1: Any, p2: Any): Any {
        return when (classId) {
            0.toByte() -> renderPaletteScreen(
                arg0 as com.solsarex.ui.tokens.MonochromePalette,
                arg1 as FontFamily,
                arg2 as Function1<com.solsarex.ThemePreference, Unit>,
                arg3 as Function0<Unit>,
                arg4 as Int,
                p1 as Composer,
                p2 as Int,
            )
            // Calls the stored composable lambda with its three saved arguments, ignoring p2. The
            // flags come from updateChangedFlags(arg4) with the low bit forced on. The lambda's
            // own result is dropped and Unit is returned instead.
            1.toByte() -> {
                (arg0 as ComposableLambdaImpl).invoke(
                    arg1,
                    arg2,
                    arg3,
                    p1 as Composer,
                    updateChangedFlags(arg4) or 1,
                )
                Unit
            }
            else -> DecoratedNavEntriesKt.`$r8$lambda$CwZ5FNtx7_3OTcx_G_ff1EtBBEU`(
                arg0 as List<Any>,
                arg1 as List<Any>,
                arg2 as Set<Any>,
                arg3 as Set<Any>,
                arg4 as Int,
                p1 as Composer,
                p2 as Int,
            )
        }
    }
}
