/*
 * Holds seven captures and, on invoke, passes all of them in declaration order to one of two
 * helpers. The captures are a three-argument function, a coroutine scope, four states and a
 * repository. The function capture is not called here, only handed on.
 */
package com.solsarex.ui

import androidx.compose.runtime.MutableState
import com.solsarex.core.BucketRepository
import kotlinx.coroutines.CoroutineScope

// Two no-argument lambda bodies with the same captures share this class; the class id selects the body.
public final /* synthetic */ class `BucketAppKt$$ExternalSyntheticLambda21`(
    @JvmField val `f$0`: Function3<Any?, Any?, Any?, Any?>,
    @JvmField val `f$1`: CoroutineScope,
    @JvmField val `f$2`: MutableState<Any?>,
    @JvmField val `f$3`: MutableState<Any?>,
    @JvmField val `f$4`: MutableState<Any?>,
    @JvmField val `f$5`: BucketRepository,
    @JvmField val `f$6`: MutableState<Any?>,
    @JvmField val `$r8$classId`: Byte
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (`$r8$classId`.toInt()) {
            0 -> {
                return BucketAppKt.`$r8$lambda$fwQdfHShLGUVZzLasWkrvOMxtxw`(this.`f$0`, this.`f$1`, this.`f$2`, this.`f$3`, this.`f$4`, this.`f$5`, this.`f$6`)
            }
            else -> {
                // Any id other than 0 selects this second helper.
                return BucketAppKt.`$r8$lambda$0voFk_v0vOo86Z7UIvtSsZIZC_A`(this.`f$0`, this.`f$1`, this.`f$2`, this.`f$3`, this.`f$4`, this.`f$5`, this.`f$6`)
            }
        }
    }
}
