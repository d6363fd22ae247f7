/*
 * Holds three objects, one int and a selector byte, and when invoked with a Composer and an
 * Integer it runs one of thirteen composable calls chosen by $r8$classId. Case 0 forwards to a
 * BucketAppKt helper with a repository, a palette and a font family. The other cases forward to
 * Compose foundation, layout, runtime, tracing and lifecycle functions. Two constructors fix the
 * selector at 2 or 3 and place their arguments in the shared slots, and the third constructor
 * takes the selector from its caller.
 */
package com.solsarex.ui;

import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.foundation.contextmenu.ContextMenuUiKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider;
import androidx.compose.foundation.lazy.layout.LazyLayoutKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnedItemList;
import androidx.compose.foundation.lazy.layout.LazySaveableStateHolder;
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession;
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt;
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider;
import androidx.compose.foundation.text.selection.OffsetProvider;
import androidx.compose.foundation.text.selection.SimpleLayoutKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.StaticProvidableCompositionLocal;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.saveable.SaveableStateHolderImpl;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.RulerKt;
import androidx.compose.ui.layout.SubcomposeLayoutState;
import androidx.compose.ui.text.font.FontFamily;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.compose.LifecycleEffectKt;
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope;
import androidx.lifecycle.compose.LifecycleStartStopEffectScope;
import androidx.tracing.Trace;

import com.solsarex.core.BucketRepository;
import com.solsarex.ui.tokens.MonochromePalette;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class BucketAppKt$$ExternalSyntheticLambda95 implements Function2 {
    /**
     * These three slots hold different types for each selector, and invoke casts them only when it
     * runs, so a mismatch surfaces there as ClassCastException rather than at construction.
     */
    public final Object f$0;
    public final Object f$1;
    public final Object f$2;
    /**
     * Serves as the changed flags in most cases, as the item index in cases 2 and 3, and as a
     * plain int handed to the helpers in case 0, case 11 and default.
     */
    public final int f$3;
    public final byte $r8$classId;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        // Returned by the cases whose target returns nothing, while case 0, case 11 and default
        // return their helper's own result.
        Object unit = Unit.INSTANCE;
        int i = this.f$3;
        Object third = this.f$2;
        Object second = this.f$1;
        Object first = this.f$0;
        switch (this.$r8$classId) {
            case 0:
                BucketRepository bucketRepository = (BucketRepository) first;
                MonochromePalette monochromePalette = (MonochromePalette) second;
                FontFamily fontFamily = (FontFamily) third;
                return BucketAppKt.$r8$lambda$zqvgAi1Vz8mWG21UIroIrwn7yWc(bucketRepository, monochromePalette, fontFamily, i, (Composer) composerArg, ((Integer) changedArg).intValue());
            case 1:
                // Here the lowest bit is set on the stored flags before updateChangedFlags.
                // changedArg is ignored in cases 1 to 10 and is unboxed only in case 0, case 11
                // and default.
                ContextMenuUiKt.ContextMenuColumn((ContextMenuColors) first, (Modifier) second, (ComposableLambdaImpl) third, (Composer) composerArg, Updater.updateChangedFlags(i | 1));
                return unit;
            case 2:
                // Because f$3 is the index here, the flags come from the constant 1 instead. The
                // key sits in f$1 and the value in f$2, as the first constructor stores them.
                LazyLayoutKt.SkippableItem_JVlU9Rs((LazyLayoutItemProvider) first, second, i, third, (Composer) composerArg, Updater.updateChangedFlags(1));
                return unit;
            case 3:
                // f$3 is again the index, with the key in f$0, and the flags are the fixed 3073,
                // which is 1 + 1024 + 2048, passed through updateChangedFlags.
                LazyLayoutKt.LazyLayoutPinnableItem(first, i, (LazyLayoutPinnedItemList) second, (ComposableLambdaImpl) third, (Composer) composerArg, Updater.updateChangedFlags(3073));
                return unit;
            case 4:
                ((LazySaveableStateHolder) first).SaveableStateProvider(second, (ComposableLambdaImpl) third, (Composer) composerArg, Updater.updateChangedFlags(i | 1));
                return unit;
            case 5:
                DefaultTextContextMenuDropdownProvider_androidKt.OpenContextMenu((TextContextMenuSession) first, (TextContextMenuDataProvider) second, (Function0) third, (Composer) composerArg, Updater.updateChangedFlags(i | 1));
                return unit;
            case 6:
                Trace.ProvideBasicTextContextMenu((Modifier) first, (StaticProvidableCompositionLocal) second, (ComposableLambdaImpl) third, (Composer) composerArg, Updater.updateChangedFlags(i | 1));
                return unit;
            case 7:
                SimpleLayoutKt.HandlePopup((OffsetProvider) first, (Alignment) second, (ComposableLambdaImpl) third, (Composer) composerArg, Updater.updateChangedFlags(i | 1));
                return unit;
            case 8:
                ((ComposableLambdaImpl) first).invoke(second, third, (Composer) composerArg, Updater.updateChangedFlags(i) | 1);
                return unit;
            case 9:
                ((SaveableStateHolderImpl) first).SaveableStateProvider(second, (ComposableLambdaImpl) third, (Composer) composerArg, Updater.updateChangedFlags(i | 1));
                return unit;
            case 10:
                RulerKt.SubcomposeLayout((SubcomposeLayoutState) first, (Modifier) second, (Function2) third, (Composer) composerArg, Updater.updateChangedFlags(i | 1));
                return unit;
            case 11:
                // Like case 0, this passes the unboxed changedArg straight through, so a null
                // Integer throws here.
                return LifecycleEffectKt.$r8$lambda$4GSgrXRIlhdlyZ2_KqZ6MorF9SU((LifecycleOwner) first, (LifecycleResumePauseEffectScope) second, (Function1) third, i, (Composer) composerArg, ((Integer) changedArg).intValue());
            // Catches every selector above 11 and routes it to the start/stop lifecycle helper.
            default:
                return LifecycleEffectKt.$r8$lambda$NyRrtm9Su06oZgW01OrbdVJ68Pk((LifecycleOwner) first, (LifecycleStartStopEffectScope) second, (Function1) third, i, (Composer) composerArg, ((Integer) changedArg).intValue());
        }
    }

    /**
     * Fixes the selector at 2 for the skippable-item call and drops the last int. Index goes to
     * f$3 and value to f$2, which matches the argument order case 2 reads.
     */
    public BucketAppKt$$ExternalSyntheticLambda95(LazyLayoutItemProvider lazyLayoutItemProvider, Object key, int index, Object value, int ignored) {
        this.$r8$classId = 2;
        this.f$0 = lazyLayoutItemProvider;
        this.f$1 = key;
        this.f$3 = index;
        this.f$2 = value;
    }

    /**
     * Fixes the selector at 3 and drops the last int. The key goes to f$0 and the pinned list to
     * f$1 so that case 3 can pass them in that order.
     */
    public BucketAppKt$$ExternalSyntheticLambda95(Object key, int index, LazyLayoutPinnedItemList lazyLayoutPinnedItemList, ComposableLambdaImpl composableLambdaImpl, int ignored) {
        this.$r8$classId = 3;
        this.f$0 = key;
        this.f$3 = index;
        this.f$1 = lazyLayoutPinnedItemList;
        this.f$2 = composableLambdaImpl;
    }

    /**
     * The caller's classId must match the slot types. For example, 1 expects a ContextMenuColors,
     * a Modifier and a ComposableLambdaImpl, with value used as the flags.
     */
    public BucketAppKt$$ExternalSyntheticLambda95(Object first, Object second, Object third, int value, byte classId) {
        this.$r8$classId = classId;
        this.f$0 = first;
        this.f$1 = second;
        this.f$2 = third;
        this.f$3 = value;
    }
}
