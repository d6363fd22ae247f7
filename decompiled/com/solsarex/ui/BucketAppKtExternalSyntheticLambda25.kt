/*
 * Each instance keeps one no-argument function. When invoked, it passes that function to a helper
 * or, for id 1, builds a pager state from it.
 */
package com.solsarex.ui

import androidx.compose.foundation.pager.DefaultPagerState

// Several no-argument lambda bodies over one captured function share this class; the class id selects the body.
public final /* synthetic */ class `BucketAppKt$$ExternalSyntheticLambda25`(
    @JvmField val `f$0`: Function0<Any?>,
    @JvmField val `$r8$classId`: Byte
) : Function0<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (`$r8$classId`.toInt()) {
            0 -> {
                return BucketAppKt.`$r8$lambda$vq5YUTrVgIQpl4MXvTwalyI75EQ`(this.`f$0`)
            }
            1 -> {
                // The pager starts at page 0 with offset fraction 0. The captured function is cast
                // unchecked to () -> Int to serve as the page count, so a function yielding
                // another type fails only when the count is read.
                return DefaultPagerState(0, 0.0F, this.`f$0` as () -> Int)
            }
            2 -> {
                return BucketAppKt.`$r8$lambda$XnTQN9SB6xxNJOfYo1Rs3oKQZHc`(this.`f$0`)
            }
            3 -> {
                return BucketAppKt.`$r8$lambda$E69VLnGE5claecZ2PYcHhpa8EdI`(this.`f$0`)
            }
            4 -> {
                return BucketAppKt.`$r8$lambda$4FY5rjAy20OpE0WQ7eE6pZ1ozIA`(this.`f$0`)
            }
            5 -> {
                return BucketAppKt.`$r8$lambda$0u_n54wDpyuUtbGCxP__QNu8MbM`(this.`f$0`)
            }
            else -> {
                return BucketAppKt.`$r8$lambda$2b7nfcm9kKavc50yse00HMUamTk`(this.`f$0`)
            }
        }
    }
}
