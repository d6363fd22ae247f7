/*
 * Gathers eight unrelated bodies behind one Function3, picked by classId, and each body reads its
 * two captured values and three arguments differently. Ids 0, 6, 7 and the default forward
 * straight to other functions. Id 1 composes a context menu through a remembered ContextMenuScope,
 * and id 2 picks a pager snap bound from fling velocity and drag offset. Ids 3 and 4 build
 * remembered modifiers, one for tap-and-press handling and one for an animated offset, and id 5
 * applies a resolved typeface span. The composable bodies depend on the order of their
 * rememberedValue reads, since each read takes the next slot in the current group.
 */
package com.solsarex.ui

import android.graphics.Typeface
import android.text.Spannable
import androidx.appcompat.widget.TintTypedArray
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.`SuspendAnimationKt$$ExternalSyntheticLambda2`
import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.pager.DefaultPagerState
import androidx.compose.foundation.text.`TextFieldPointerModifier_commonKt$$ExternalSyntheticLambda1`
import androidx.compose.foundation.text.`TextFieldPressGestureFilterKt$tapPressTextFieldModifier$1$2$1`
import androidx.compose.foundation.text.selection.SimpleLayoutKt
import androidx.compose.material3.`ScaffoldKt$$ExternalSyntheticLambda0`
import androidx.compose.runtime.Composer
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.NeverEqualPolicy
import androidx.compose.runtime.SnapshotStateKt__DerivedStateKt
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.SuspendingPointerInputFilterKt
import androidx.compose.ui.text.AndroidParagraphIntrinsics
import androidx.compose.ui.text.`AndroidParagraphIntrinsics$$ExternalSyntheticLambda0`
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.android.style.TypefaceSpan
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.text.font.`TypefaceResult$Immutable`
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.navigation3.runtime.DecoratedNavEntriesKt
import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.runtime.NavEntryDecorator
import com.solsarex.ui.onboarding.OnboardingScreenKt
import com.solsarex.ui.onboarding.OnboardingStep
import com.solsarex.ui.tokens.MonochromePalette
import io.github.alexzhirkevich.keight.`CallableImpl$call$2`
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.full.KTypes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferedChannel

/** Several lambda bodies sharing one class; [classId] selects the body that runs. */
class BucketAppLambda85(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val classId: Byte,
) : Function3<Any?, Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Empty is the sentinel the composer returns for a slot that has never been written; every
        // remember step below compares against it by identity.
        val empty: NeverEqualPolicy = `Composer$Companion`.Empty
        return when (this.classId.toInt()) {
            // p1 must be a RowScope and p3 the change flags.
            0 -> BucketAppKt.paletteRowContent(this.first as MonochromePalette, this.second as FontFamily, p1 as RowScope, p2 as Composer, p3 as Int)
            1 -> {
                val content = this.first as Function1<ContextMenuScope, Any?>
                val colors = this.second as ContextMenuColors
                val composer = p2 as GapComposer
                val changedFlags = p3 as Int
                // Skips only when bit 0 is clear and bit 4 is set: flags 16 skip, while flags 17
                // or 0 compose.
                val shouldCompose = (changedFlags and 0x11) != 16
                if (composer.shouldExecute(changedFlags and 1, shouldCompose)) {
                    var rememberedScope = composer.rememberedValue()
                    // The scope is created once for this slot and kept across recompositions.
                    if (rememberedScope === empty) {
                        rememberedScope = ContextMenuScope()
                        composer.updateRememberedValue(rememberedScope)
                    }
                    val scope = rememberedScope as ContextMenuScope
                    // Clearing first makes content register its items afresh on each pass, so
                    // items from an earlier pass are not repeated.
                    scope.composables.clear()
                    content.invoke(scope)
                    scope.`Content$foundation`(colors, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            2 -> {
                // Returns whichever of the two bounds the pager should settle on; the value left
                // in lowerBound is the answer.
                val state = this.first as DefaultPagerState
                val direction = this.second as LayoutDirection
                val velocity = p1 as Float
                var lowerBound = p2 as Float
                val upperBound = p3 as Float
                var scrollingForward = KTypes.isScrollingForward(state, velocity)
                // Horizontal layouts that are not left-to-right scroll the other way.
                if (state.layoutInfo.orientation != Orientation.Vertical && direction != LayoutDirection.Ltr) {
                    scrollingForward = !scrollingForward
                }
                val pageSize = state.layoutInfo.pageSize
                // A page size of zero gives offset 0 instead of a division by zero. Otherwise the
                // offset is the drag delta in pages, so 300 px on 1000 px pages gives 0.3.
                val pageOffset = if (pageSize == 0) 0.0f else KTypes.dragGestureDelta(state) / pageSize
                // Keeps only the part past a whole page: 1.7 gives 0.7 and -1.7 gives -0.7, since
                // toInt truncates toward zero.
                val pageFraction = pageOffset - pageOffset.toInt()
                val density: Density = state.density
                // 0: below the fling threshold, 1: positive velocity, 2: negative velocity
                var flingDirection = 0
                // A fling counts once its speed reaches 400 dp per second, converted to pixels. At
                // density 2 that is 800 px, so a velocity of -900 sets direction 2.
                if (!(Math.abs(velocity) < density.toPx_0680j_4(400.0f))) {
                    flingDirection = if (velocity > 0.0f) 1 else 2
                }
                if (flingDirection == 0) {
                    // Past half a page, a forward scroll takes the upper bound and any other
                    // scroll keeps the lower one.
                    if (Math.abs(pageFraction) > 0.5f) {
                        if (scrollingForward) {
                            lowerBound = upperBound
                        }
                    } else {
                        // The threshold is the smaller of 56 dp and half a page, as a fraction of
                        // the page. With 1000 px pages at density 2 it is min(112, 500) / 1000 =
                        // 0.112.
                        val threshold = Math.abs(
                            Math.min(state.density.toPx_0680j_4(56.0f), state.`getPageSize$foundation`() / 2.0f) /
                                state.`getPageSize$foundation`()
                        )
                        // Past that threshold, the upper bound is taken only when not scrolling
                        // forward. Below it, the bound with the smaller magnitude wins, and a tie
                        // goes to the upper bound.
                        if (if (Math.abs(pageOffset) >= threshold) !scrollingForward else !(Math.abs(lowerBound) < Math.abs(upperBound))) {
                            lowerBound = upperBound
                        }
                    }
                } else if (flingDirection == 1) {
                    // A positive fling takes the upper bound, and a negative fling keeps the lower
                    // one.
                    lowerBound = upperBound
                } else if (flingDirection != 2) {
                    lowerBound = 0.0f
                }
                lowerBound
            }
            3 -> {
                // Builds a pointerInput modifier for tap and press on a text field, remembering a
                // coroutine scope, a press state that starts as null, and the latest onTap across
                // recompositions.
                val onTap = this.first as `TextFieldPointerModifier_commonKt$$ExternalSyntheticLambda1`
                val interactionSource = this.second as MutableInteractionSourceImpl
                val composer = p2 as GapComposer
                composer.startReplaceGroup(-102778667)
                var rememberedScope = composer.rememberedValue()
                if (rememberedScope === empty) {
                    rememberedScope = EffectsKt.createCompositionCoroutineScope(composer)
                    composer.updateRememberedValue(rememberedScope)
                }
                val scope = rememberedScope as CoroutineScope
                var rememberedPress = composer.rememberedValue()
                if (rememberedPress === empty) {
                    rememberedPress = Updater.`mutableStateOf$default`(null)
                    composer.updateRememberedValue(rememberedPress)
                }
                val pressState = rememberedPress as MutableState<*>
                // Wrapping onTap in updated state gives the handler the newest callback without
                // rebuilding it on every recomposition.
                val currentOnTap = Updater.rememberUpdatedState(onTap, composer)
                val changed = composer.changed(interactionSource)
                var disposeEffect = composer.rememberedValue()
                if (changed || disposeEffect === empty) {
                    // The dispose block captures the press state and the interaction source; it is
                    // rebuilt, and the effect restarted, when the interaction source changes.
                    disposeEffect = `ScaffoldKt$$ExternalSyntheticLambda0`(pressState, interactionSource, 24.toByte())
                    composer.updateRememberedValue(disposeEffect)
                }
                EffectsKt.DisposableEffect(interactionSource, disposeEffect as Function1<*, *>, composer)
                // The handler is rebuilt when the scope instance, the interaction source or the
                // onTap state changes.
                val handlerChanged = composer.changedInstance(scope) or composer.changed(interactionSource) or composer.changed(currentOnTap)
                var rememberedHandler = composer.rememberedValue()
                if (handlerChanged || rememberedHandler === empty) {
                    rememberedHandler = `TextFieldPressGestureFilterKt$tapPressTextFieldModifier$1$2$1`(scope, pressState, interactionSource, currentOnTap)
                    composer.updateRememberedValue(rememberedHandler)
                }
                val handler = rememberedHandler as PointerInputEventHandler
                // The interaction source is also the pointerInput key, so swapping it restarts
                // gesture handling.
                val result = SuspendingPointerInputFilterKt.pointerInput(`Modifier$Companion`.`$$INSTANCE`, interactionSource, handler)
                composer.end(false)
                result
            }
            4 -> {
                // Builds a modifier from an offset that animates toward a derived target;
                // modifierFactory gets a provider function rather than the offset value itself.
                val targetProvider = this.first as Function0<*>
                val modifierFactory = this.second as Function1<Any?, Any?>
                val composer = p2 as GapComposer
                composer.startReplaceGroup(759876635)
                var rememberedTarget = composer.rememberedValue()
                // The derived state and the Animatable are remembered without keys, so each is
                // made only once; later targets reach the animation only through the derived state
                // captured by the effect.
                if (rememberedTarget === empty) {
                    rememberedTarget = SnapshotStateKt__DerivedStateKt.derivedStateOf(targetProvider)
                    composer.updateRememberedValue(rememberedTarget)
                }
                val targetState = rememberedTarget as State<*>
                var rememberedAnimatable = composer.rememberedValue()
                if (rememberedAnimatable === empty) {
                    // The first target value becomes the Animatable's starting point.
                    val initial = targetState.value as Offset
                    // Packed Offset(0.01f, 0.01f), used as the visibility threshold.
                    val threshold = Offset(4333543705419175690L)
                    val converter = SimpleLayoutKt.UnspecifiedSafeOffsetVectorConverter
                    rememberedAnimatable = Animatable(initial, converter, threshold, 8)
                    composer.updateRememberedValue(rememberedAnimatable)
                }
                val animatable = rememberedAnimatable as Animatable<*, *>
                val changedInstance = composer.changedInstance(animatable)
                var animateEffect = composer.rememberedValue()
                if (changedInstance || animateEffect === empty) {
                    animateEffect = `CallableImpl$call$2`(targetState, animatable, null, 11.toByte())
                    composer.updateRememberedValue(animateEffect)
                }
                // Keyed on Unit, the effect starts when this group enters the composition and is
                // not restarted by recomposition.
                EffectsKt.LaunchedEffect(composer, Unit, animateEffect as Function2<*, *, *>)
                val internalState = animatable.internalState
                val changed = composer.changed(internalState)
                var offsetProvider = composer.rememberedValue()
                // The provider is rebuilt only when the animatable's internal state object
                // changes.
                if (changed || offsetProvider === empty) {
                    offsetProvider = `SuspendAnimationKt$$ExternalSyntheticLambda2`(internalState, 2.toByte())
                    composer.updateRememberedValue(offsetProvider)
                }
                val result = modifierFactory.invoke(offsetProvider as Function0<*>) as Modifier
                composer.end(false)
                result
            }
            5 -> {
                // Applies one SpanStyle's font to the range from start to end of the spannable,
                // resolving the typeface through the paragraph intrinsics' font family resolver.
                val spannable = this.first as Spannable
                val resolverLambda = this.second as `AndroidParagraphIntrinsics$$ExternalSyntheticLambda0`
                val style = p1 as SpanStyle
                val start = p2 as Int
                val end = p3 as Int
                val fontFamily = style.fontFamily
                // A missing weight, style or synthesis falls back to FontWeight.Normal, 0 and
                // 65535 before resolving.
                val weight = style.fontWeight ?: FontWeight.Normal
                val fontStyle = style.fontStyle?.value ?: 0
                val fontSynthesis = style.fontSynthesis?.value ?: 65535
                val intrinsics = resolverLambda.`f$0` as AndroidParagraphIntrinsics
                val result: TypefaceResult = (intrinsics.fontFamilyResolver as FontFamilyResolverImpl)
                    .resolve_DPcqOEQ(fontFamily, weight, fontStyle, fontSynthesis)
                val typeface: Typeface
                // A result that is not Immutable is wrapped, together with the current
                // resolvedTypefaces, in a new holder that replaces them on the intrinsics; the
                // typeface is then read from the holder's mTypedValue.
                if (result !is `TypefaceResult$Immutable`) {
                    val resolvedTypefaces = intrinsics.resolvedTypefaces
                    val holder = TintTypedArray(result, resolvedTypefaces)
                    intrinsics.resolvedTypefaces = holder
                    typeface = holder.mTypedValue as Typeface
                } else {
                    typeface = result.value as Typeface
                }
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge of the
                // range does not take this typeface.
                spannable.setSpan(TypefaceSpan(0.toByte(), typeface), start, end, 33)
                Unit
            }
            // Passes the captured decorator and entry on, with p1 passed through uncast and p3 as
            // the change flags.
            6 -> DecoratedNavEntriesKt.`$r8$lambda$Xq5HM5jYZbE9jtCj_H7XFYyibQo`(this.first as NavEntryDecorator<*>, this.second as NavEntry<*>, p1, p2 as Composer, p3 as Int)
            // p1 must be a BoxWithConstraintsScope, which onboardingStepContent receives along
            // with the step and font family.
            7 -> OnboardingScreenKt.onboardingStepContent(this.first as OnboardingStep, this.second as FontFamily, p1 as BoxWithConstraintsScope, p2 as Composer, p3 as Int)
            else -> BufferedChannel.`$r8$lambda$3LIDflb3aV6rxzAC9EUPHtqhyps`(this.first as Function1<*, *>, this.second, p1 as Throwable, p2, p3 as CoroutineContext)
        }
    }
}
