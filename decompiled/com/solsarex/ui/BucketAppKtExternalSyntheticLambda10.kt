/*
 * Binds a coroutine scope and a repository at construction and turns a string-taking callback into
 * a call to one of four helpers. Each helper receives both captures first and the string last.
 */
package com.solsarex.ui

import com.solsarex.core.BucketRepository
import kotlinx.coroutines.CoroutineScope

// Several lambda bodies over a scope and the repository share this class; the class id selects the body.
public final /* synthetic */ class `BucketAppKt$$ExternalSyntheticLambda10`(
    @JvmField val `f$0`: CoroutineScope,
    @JvmField val `f$1`: BucketRepository,
    @JvmField val `$r8$classId`: Byte
) : Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        when (`$r8$classId`.toInt()) {
            0 -> {
                return BucketAppKt.`$r8$lambda$HxkYXIN38K96zUcU_dyZnUZiUHU`(this.`f$0`, this.`f$1`, p0 as String)
            }
            1 -> {
                return BucketAppKt.`$r8$lambda$U3V4OyyAv9i1EgN2rv2bRi9DK8w`(this.`f$0`, this.`f$1`, p0 as String)
            }
            2 -> {
                return BucketAppKt.`$r8$lambda$m1AP_OLamuT6Xad1EOqM0pUsZqo`(this.`f$0`, this.`f$1`, p0 as String)
            }
            else -> {
                // Any id other than 0, 1 or 2 lands here, so the fourth helper also serves
                // unexpected ids. A non-String argument throws ClassCastException before the call.
                return BucketAppKt.`$r8$lambda$BAFSiHvfy3vC236BNP6lNpqLl8g`(this.`f$0`, this.`f$1`, p0 as String)
            }
        }
    }
}
