/*
 * Turns one class into many single-argument callbacks. Each instance carries a byte id fixed at
 * construction. Every invoke call casts the untyped argument to the type its case expects, then
 * forwards it to a named static helper, acts on it inline, or returns it. Nothing is captured, so
 * an instance holds no state besides the id and can be shared freely. A wrong argument type fails
 * with ClassCastException at the cast, before any helper runs.
 */
package com.solsarex.ui

import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.window.PopupLayout
import androidx.lifecycle.viewmodel.CreationExtrasKt
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavEntryDecorator
import androidx.window.layout.WindowMetricsCalculator
import androidx.work.impl.utils.PreferenceUtils
import com.solsarex.core.BucketRepository
import com.solsarex.core.cloud.CloudflareClient
import com.solsarex.core.crypto.CryptoEngine
import com.solsarex.core.db.CollectionEntity
import com.solsarex.core.model.BucketItemSummary
import com.solsarex.core.sync.LanGuard
import com.solsarex.ui.icons.LucideIcons
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.json.JsonBuilder

// Several one-argument lambda bodies share this class; the class id selects the body.
public final /* synthetic */ class `BucketAppKt$$ExternalSyntheticLambda0`(
    @JvmField val `$r8$classId`: Byte
) : Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        // The id is widened with toInt, so it ranges from -128 to 127. Ids 0 to 28 have their own
        // case, and every other id, negative ones included, falls into the final branch.
        when (`$r8$classId`.toInt()) {
            0 -> {
                return BucketAppKt.`$r8$lambda$bxFXNrfeJHf_8Ricg1zRd4sjQNg`(p0 as BucketItemSummary)
            }
            1 -> {
                // Cases 1 and 2 only check the argument's type and return Unit. A Long here, or a
                // placement scope in case 2, leads to no further work.
                p0 as Long
                return Unit
            }
            2 -> {
                p0 as Placeable.PlacementScope
                return Unit
            }
            3 -> {
                val layout = p0 as PopupLayout
                // The position is refreshed only while the popup layout is attached to a window. A
                // detached layout is left as it is, and the call still returns Unit.
                if (layout.isAttachedToWindow) {
                    layout.updatePosition()
                }
                return Unit
            }
            4 -> {
                return CreationExtrasKt.`$r8$lambda$A_iaba7uas_uMy2TwN1qwlg2tsQ`(p0 as MutableCreationExtras)
            }
            5 -> {
                return EntryProviderScope.`$r8$lambda$o54m2ztkPWmY6RXPM8x5XesGTfY`(p0)
            }
            6 -> {
                return EntryProviderScope.`$r8$lambda$zNEkZlZPqgcTBnY2BLTZLWJl_q0`(p0)
            }
            7 -> {
                return NavEntryDecorator.`$r8$lambda$2BdpHFziPaToamlImCAcdMoWGDA`(p0)
            }
            8 -> {
                val list = p0 as List<*>
                // Only the first list element is read, so an empty list makes first() throw
                // NoSuchElementException. Cases 8 and 9 differ only in the byte passed alongside
                // that element.
                return EnumSerializer(list.first() as KSerializer<*>, 1.toByte())
            }
            9 -> {
                val list = p0 as List<*>
                return EnumSerializer(list.first() as KSerializer<*>, 2.toByte())
            }
            10 -> {
                // Returns the argument unchanged after the cast, acting as an identity function
                // typed to the calculator.
                return p0 as WindowMetricsCalculator
            }
            11 -> {
                return PreferenceUtils.`$r8$lambda$mwiT7N__L1_iKVOnpsJy6I3K4g0`(p0 as Long)
            }
            12 -> {
                return BucketRepository.`$r8$lambda$ovxB1kageS_o4PRZCTic_8OfIbc`(p0 as Byte)
            }
            13 -> {
                return CloudflareClient.`$r8$lambda$hrhRgGNLWX5XyMKzuhrvR9PBFfQ`(p0 as JsonBuilder)
            }
            14 -> {
                return CryptoEngine.`$r8$lambda$goBa_6dCOTeS62VTMcOys79CrAs`(p0 as Byte)
            }
            15 -> {
                return LanGuard.`$r8$lambda$3RSdRZt9GpWhpWENMuSBae2PBVg`(p0 as JsonBuilder)
            }
            16 -> {
                return BucketAppKt.`$r8$lambda$2RpVBrrfPEFZzWyEADKZ69K6cdc`(p0 as BucketItemSummary)
            }
            17 -> {
                return BucketAppKt.`$r8$lambda$Jck8nAjm1ZXS79Ph8h_GzENnleQ`(p0 as BucketItemSummary)
            }
            18 -> {
                return BucketAppKt.`$r8$lambda$2Wpk0KSKnW_ocPuGQ8JCSG9GhCs`(p0 as BucketItemSummary)
            }
            19 -> {
                return BucketAppKt.`$r8$lambda$Kf2s23CGl_D_FnD1QnzlVgMqx_g`(p0 as CollectionEntity)
            }
            20 -> {
                return BucketAppKt.`$r8$lambda$uQWlYhpZNeBJ7EWAboUyBsj1tdQ`(p0 as CollectionEntity)
            }
            21 -> {
                return LucideIcons.`$r8$lambda$oO5RBPeNoJE6FZ_aNByW5tYvIz4`(p0 as ImageVector.Builder)
            }
            22 -> {
                return LucideIcons.`$r8$lambda$_Zz_Tn12hZfpwu6up0NlUSPJjoE`(p0 as ImageVector.Builder)
            }
            23 -> {
                return LucideIcons.`$r8$lambda$HKTG6G3rU9MDeRz7ZdEGvh69_gc`(p0 as ImageVector.Builder)
            }
            24 -> {
                return LucideIcons.`$r8$lambda$0NOiS7xAIf4PHbRSeTpCOX1feT4`(p0 as ImageVector.Builder)
            }
            25 -> {
                return LucideIcons.`$r8$lambda$mD2weWus_hO0EbYrFXDbmqpQezU`(p0 as ImageVector.Builder)
            }
            26 -> {
                return LucideIcons.`$r8$lambda$XqajpJwQH7eBNc8ZaHr2BUstfCg`(p0 as ImageVector.Builder)
            }
            27 -> {
                return LucideIcons.`$r8$lambda$XbHzT5iYvsoOsS0qEx_RgBhcU8o`(p0 as ImageVector.Builder)
            }
            28 -> {
                return LucideIcons.`$r8$lambda$aiY7OadqCJU_um47nWRJuGa6S0o`(p0 as ImageVector.Builder)
            }
            else -> {
                // Reached for id 29 and for any id outside 0 to 28, for example 30 or -1, so an
                // unexpected id still calls this last icon helper rather than throwing.
                return LucideIcons.`$r8$lambda$WXO3KyodHYoC_EVCPJtkJg7Fk_o`(p0 as ImageVector.Builder)
            }
        }
    }
}
