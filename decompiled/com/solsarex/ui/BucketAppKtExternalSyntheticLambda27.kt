/*
 * Adapts a two-argument callback taking a Composer and an Int into one of five helpers. Each
 * helper is given the captured font family first, and the id fixed at construction chooses the
 * helper.
 */
package com.solsarex.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontFamily

// Several composable lambda bodies over one font family share this class; the class id selects the body.
public final /* synthetic */ class `BucketAppKt$$ExternalSyntheticLambda27`(
    @JvmField val `f$0`: FontFamily,
    @JvmField val `$r8$classId`: Byte
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p0: Any?, p1: Any?): Any? {
        when (`$r8$classId`.toInt()) {
            0 -> {
                return BucketAppKt.`$r8$lambda$vB0oDzCEqVKG3BUqxpecToesXkQ`(this.`f$0`, p0 as Composer, p1 as Int)
            }
            1 -> {
                return BucketAppKt.`$r8$lambda$dfhg176Jkh0WMqRH8jRu_7KK7vE`(this.`f$0`, p0 as Composer, p1 as Int)
            }
            2 -> {
                return BucketAppKt.`$r8$lambda$JOTQkpplb1O_BniMl38XfQfjeA0`(this.`f$0`, p0 as Composer, p1 as Int)
            }
            3 -> {
                return BucketAppKt.`$r8$lambda$bo0MSw1F5JIegYg0SxbYn_Mgw_I`(this.`f$0`, p0 as Composer, p1 as Int)
            }
            else -> {
                // Ids outside 0 to 3 all reach this fifth helper, and arguments of the wrong type
                // throw ClassCastException at the casts.
                return BucketAppKt.`$r8$lambda$grW_dpSSsPn7anoYgkJPF3q53E0`(this.`f$0`, p0 as Composer, p1 as Int)
            }
        }
    }
}
