/*
 * Holds three unrelated Compose lambda bodies behind one Function3, and classId picks which one
 * runs. Body 0 passes three string arguments and the captured states to BucketAppKt.submitFields.
 * Body 1 composes a context-menu item after checking its label. Every other id builds a text-field
 * cursor modifier. The four generic fields mean different things in each body, so the constructor
 * that filled them and the casts in invoke must agree.
 */
package com.solsarex.ui

import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuPopupPositionProviderKt
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.internal.InlineClassHelperKt
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.input.internal.CursorAnimationState
import androidx.compose.material3.`ThumbNode$onAttach$1`
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.NeverEqualPolicy
import androidx.compose.ui.Modifier
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.platform.LazyWindowInfo
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue

/** Several lambda bodies sharing one class; [classId] selects the body that runs. */
class BucketAppLambda8 : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Picks the branch in invoke. The first constructor always sets 1, the second stores whatever
     * id it is given, and any value other than 0 or 1 runs the cursor body.
     */
    @JvmField val classId: Byte
    /**
     * Body 1 keeps the icon lambda here, not the label. The cursor body keeps the SolidColor here,
     * and body 0 keeps the Function3 it passes to submitFields.
     */
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val fourth: Any?

    constructor(labelProvider: Function2<*, *, *>, scope: ContextMenuScope, icon: Function3<*, *, *, *>, onClick: Function0<*>) {
        // Puts the label provider in second and the icon in first, matching the casts in the
        // classId 1 branch of invoke.
        this.classId = 1
        this.second = labelProvider
        this.third = scope
        this.first = icon
        this.fourth = onClick
    }

    /**
     * The caller must put each value in the slot its chosen body casts, or invoke fails with
     * ClassCastException.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, classId: Byte) {
        this.classId = classId
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return when (this.classId.toInt()) {
            // All three arguments must be Strings; they follow the captured function and the three
            // MutableStates.
            0 -> BucketAppKt.submitFields(this.first as Function3<*, *, *, *>, this.second as MutableState<*>, this.third as MutableState<*>, this.fourth as MutableState<*>, p1 as String, p2 as String, p3 as String)
            1 -> {
                val labelProvider = this.second as Function2<Any?, Any?, Any?>
                val icon = this.first as Function3<*, *, *, *>
                val onClick = this.fourth as Function0<*>
                val colors = p1 as ContextMenuColors
                val composer = p2 as GapComposer
                var changedFlags = p3 as Int
                // When the caller left the colors' change bits unset (bits 1 and 2 both clear),
                // the composer is asked instead: 4 marks the colors as changed and 2 as unchanged.
                if ((changedFlags and 6) == 0) {
                    changedFlags = changedFlags or (if (composer.changed(colors)) 4 else 2)
                }
                // Skipping is possible only when bits 0, 1 and 4 read exactly 18. For example,
                // flags 2 | 16 = 18 give false, while flags 4 | 16 = 20 give true because the
                // colors changed.
                val shouldCompose = (changedFlags and 0x13) != 18
                // Bit 0 forces execution even when shouldCompose is false.
                if (composer.shouldExecute(changedFlags and 1, shouldCompose)) {
                    // The label is read inside this composition with zero change flags. A blank
                    // result stops composition with IllegalStateException before the item is
                    // emitted.
                    val label = labelProvider.invoke(composer, 0) as String
                    if (label.isBlank()) {
                        InlineClassHelperKt.throwIllegalStateException("Label must not be blank")
                    }
                    // The colors' change bits move from bits 1-3 to bits 7-9, the slot of the third
                    // argument; for example, flags 4 become 4 shl 6 = 0x100, inside the 0x380 mask.
                    ContextMenuPopupPositionProviderKt.`_lambda$_1571120048`.invoke(label, true, colors, icon, onClick, composer, (changedFlags shl 6) and 0x380)
                } else {
                    // Nothing changed, so the group's earlier output is reused.
                    composer.skipToGroupEnd()
                }
                Unit
            }
            else -> {
                val color = this.first as SolidColor
                val state = this.second as LegacyTextFieldState
                val value = this.third as TextFieldValue
                val selection = value.selection
                val mapping = this.fourth as OffsetMapping
                val modifier = p1 as Modifier
                val composer = p2 as GapComposer
                // Opens the outer group that the end call just before returning closes. The inner
                // groups below open and close in pairs, so the count stays balanced on both paths.
                composer.startReplaceGroup(-84507373)
                val cursorBlinkEnabled = composer.consume(CompositionLocalsKt.LocalCursorBlinkEnabled) as Boolean
                val changed = composer.changed(cursorBlinkEnabled)
                // Each rememberedValue read takes the next slot in this group, so the order of
                // these remember steps must stay the same between compositions.
                var rememberedCursor = composer.rememberedValue()
                val empty: NeverEqualPolicy = `Composer$Companion`.Empty
                // The cursor animation state is rebuilt when the blink setting from the
                // composition local changes, and on first composition, when the slot still holds
                // the Empty sentinel.
                if (changed || rememberedCursor === empty) {
                    rememberedCursor = CursorAnimationState(cursorBlinkEnabled)
                    composer.updateRememberedValue(rememberedCursor)
                }
                val cursorState = rememberedCursor as CursorAnimationState
                // 16L is the packed value of Color.Unspecified.
                val hasColor = color.value != 16L
                val result: Modifier
                // The cursor is drawn only while the window is focused, the field has focus, the
                // selection is collapsed to a single caret position and a color is set; otherwise
                // an empty Modifier is returned.
                if ((composer.consume(CompositionLocalsKt.LocalWindowInfo) as LazyWindowInfo).isWindowFocused() && state.getHasFocus() && TextRange.getCollapsed_impl(selection) && hasColor) {
                    composer.startReplaceGroup(-707487962)
                    val annotatedString: AnnotatedString = value.annotatedString
                    val range = TextRange(selection)
                    val changedInstance = composer.changedInstance(cursorState)
                    var blinkEffect = composer.rememberedValue()
                    // The blink block is rebuilt only when the cursor state instance changes.
                    if (changedInstance || blinkEffect === empty) {
                        blinkEffect = `ThumbNode$onAttach$1`(cursorState, null, 7.toByte())
                        composer.updateRememberedValue(blinkEffect)
                    }
                    // Keying the effect on the text and the caret range restarts the blink block
                    // each time the text or the caret moves.
                    EffectsKt.LaunchedEffect(annotatedString, range, blinkEffect as Function2<*, *, *>, composer)
                    // All five values captured by the draw lambda are keys, so a change in any of
                    // them rebuilds the lambda.
                    val drawChanged = composer.changedInstance(cursorState) or composer.changedInstance(mapping) or
                        composer.changed(value) or composer.changedInstance(state) or composer.changed(color)
                    var drawBlock = composer.rememberedValue()
                    if (drawChanged || drawBlock === empty) {
                        val lambda = BucketAppLambda39(cursorState, mapping, value, state, color, 2.toByte())
                        composer.updateRememberedValue(lambda)
                        drawBlock = lambda
                    }
                    result = ClipKt.drawWithContent(modifier, drawBlock as Function1<*, *>)
                    composer.end(false)
                } else {
                    // The empty branch still opens and closes its own group under a different key,
                    // so the composer can tell the two branches apart.
                    composer.startReplaceGroup(-705473241)
                    composer.end(false)
                    result = `Modifier$Companion`.`$$INSTANCE`
                }
                composer.end(false)
                result
            }
        }
    }
}
