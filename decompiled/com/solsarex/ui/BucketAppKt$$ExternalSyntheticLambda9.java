/*
 * Wraps a coroutine scope and a bucket repository in a two-argument function. Each call passes
 * them, together with a string and a boolean, to one of three BucketAppKt helpers chosen by the
 * stored $r8$classId.
 */
package com.solsarex.ui;

import com.solsarex.core.BucketRepository;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class BucketAppKt$$ExternalSyntheticLambda9 implements Function2 {
    public final CoroutineScope f$0;
    public final BucketRepository f$1;
    public final byte $r8$classId;

    public BucketAppKt$$ExternalSyntheticLambda9(CoroutineScope coroutineScope, BucketRepository bucketRepository, byte classId) {
        this.f$0 = coroutineScope;
        this.f$1 = bucketRepository;
        this.$r8$classId = classId;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object text, Object flag) {
        // Selectors 0 and 1 pick fixed helpers, and every other value falls through to the third.
        // The second argument is cast to Boolean and unboxed, so a null throws
        // NullPointerException and any other type throws ClassCastException.
        switch (this.$r8$classId) {
            case 0:
                return BucketAppKt.$r8$lambda$T2RKlE30zF1cFIC_CjjYi74sFe4(this.f$0, this.f$1, (String) text, ((Boolean) flag).booleanValue());
            case 1:
                return BucketAppKt.$r8$lambda$w_dZcKLe49gVtDyrAFpTUNPiPxs(this.f$0, this.f$1, (String) text, ((Boolean) flag).booleanValue());
            default:
                return BucketAppKt.$r8$lambda$A96M1DB7ZAdVItlbwheESkwiLk8(this.f$0, this.f$1, (String) text, ((Boolean) flag).booleanValue());
        }
    }
}
