/*
 * Reads one captured MutableState at each invoke and derives a result from its current value. The
 * result is a helper call, interval content built from a stored builder lambda, an item provider
 * from a stored factory, a Boolean, or non-null layout coordinates. Nothing is cached, so each
 * call reflects the latest value in the state.
 */
package com.solsarex.ui

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.navigation3.scene.SceneStateKt

// Several no-argument lambda bodies over one captured state share this class; the class id selects the body.
public final /* synthetic */ class `BucketAppKt$$ExternalSyntheticLambda3`(
    @JvmField val `f$0`: MutableState<Any?>,
    @JvmField val `$r8$classId`: Byte
) : Function0<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (`$r8$classId`.toInt()) {
            0 -> {
                return BucketAppKt.`$r8$lambda$9y9HZHstAJK2rLaBLJA1NlxoXoU`(this.`f$0`)
            }
            1 -> {
                // Cases 1 and 2 wrap the state's current builder lambda in new interval content on
                // every call, so two calls return distinct objects.
                return LazyListIntervalContent(this.`f$0`.value as LazyListScope.() -> Unit)
            }
            2 -> {
                return LazyGridIntervalContent(this.`f$0`.value as LazyGridScope.() -> Unit)
            }
            3 -> {
                return (this.`f$0`.value as Function0<*>).invoke() as LazyLayoutItemProvider
            }
            4 -> {
                // The state must hold a Boolean; null or another type throws at the cast.
                return this.`f$0`.value as Boolean
            }
            5 -> {
                // Cases 5 to 7 throw IllegalStateException with the message "Required value was
                // null." until layout coordinates have been stored in the state. Cases 3 to 5 of
                // the Lambda2 class store such coordinates in their own state.
                return checkNotNull(this.`f$0`.value as LayoutCoordinates?) { "Required value was null." }
            }
            6 -> {
                return checkNotNull(this.`f$0`.value as LayoutCoordinates?) { "Required value was null." }
            }
            7 -> {
                return checkNotNull(this.`f$0`.value as LayoutCoordinates?) { "Required value was null." }
            }
            8 -> {
                return SceneStateKt.`$r8$lambda$vTju2Qvq3ExygaL_fxFA5PLGD7o`(this.`f$0`)
            }
            9 -> {
                return BucketAppKt.`$r8$lambda$RVuiJmD1ITYfmdLvmGVOewB4mc8`(this.`f$0`)
            }
            10 -> {
                return BucketAppKt.`$r8$lambda$qwF3prC9LnR4jR4crcXMa3eB8RA`(this.`f$0`)
            }
            11 -> {
                return BucketAppKt.`$r8$lambda$LQllXXEA5GtdstfRyWZJZrSzqk8`(this.`f$0`)
            }
            12 -> {
                return BucketAppKt.`$r8$lambda$W8BOi4JOfM_TNN2IScM6MtNFIaw`(this.`f$0`)
            }
            else -> {
                return BucketAppKt.`$r8$lambda$OCHdxMFZegecLZoF2Cecqn6KCu0`(this.`f$0`)
            }
        }
    }
}
