/*
 * Dispatches eight kinds of one-argument callbacks through a single Function1, picking the body by
 * classId and casting the five stored slots plus p1 for it. Some bodies forward to other
 * functions: device state collection, grid rendering, popup disposal setup, navigation entry
 * disposal, a socket endpoint handler and a plugin pipeline handler. Others run inline: merging a
 * mouse-wheel scroll delta into shared Ref holders, drawing a text cursor onto a canvas, and
 * filling a text input method request. The inline bodies report through their Ref arguments or the
 * canvas, and they return true, false or Unit.
 */
package com.solsarex.ui

import androidx.compose.foundation.gestures.MouseWheelScrollingLogic
import androidx.compose.foundation.gestures.MouseWheelScrollingLogic.MouseWheelScrollDelta
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.foundation.gestures.isLowScrollingDelta
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.input.internal.AndroidLegacyPlatformTextInputServiceAdapter
import androidx.compose.foundation.text.input.internal.CursorAnimationState
import androidx.compose.foundation.text.input.internal.LegacyTextInputMethodRequest
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.input.pointer.util.VelocityTracker1D
import androidx.compose.ui.node.LayoutNodeDrawScope
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.`AndroidPopup_androidKt$Popup$lambda$3$0$$inlined$onDispose$1`
import androidx.compose.ui.window.PopupLayout
import androidx.compose.ui.window.PopupProperties
import androidx.navigation3.runtime.DecoratedNavEntriesKt

import com.solsarex.core.BucketRepository

import io.ktor.client.engine.cio.Endpoint
import io.ktor.network.sockets.Connection
import io.ktor.network.sockets.SocketAddress
import io.ktor.server.application.PluginBuilder
import io.ktor.util.pipeline.Pipeline
import io.ktor.util.pipeline.PipelinePhase
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel

import kotlin.jvm.internal.Ref
import kotlin.math.floor
import kotlin.math.round

// Several merged one-argument callbacks; classId selects which body runs.
internal class BucketAppEffectCallback(
    private val arg0: Any?,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?,
    private val arg4: Any?,
    private val classId: Byte,
) : Function1<Any, Any> {
    /**
     * Builds the navigation-entry variant with classId 5. stableKeys is stored in arg4,
     * onBackAction in arg2 and properties in arg3, and branch 5 reads them back from those same
     * slots.
     */
    constructor(
        entryProviderBuilder: Any,
        stableStateKeys: Set<Any>,
        stableKeys: Set<Any>,
        onBackAction: MutableState<(() -> Unit)?>,
        properties: MutableState<String>,
    ) : this(entryProviderBuilder, stableStateKeys, onBackAction, properties, stableKeys, 5)

    override fun invoke(p1: Any): Any {
        // classId 0 to 7 each pick a body, and any other value falls through to the plugin
        // pipeline branch at the end.
        return when (classId) {
            // p1 is the String the callback receives, passed as the last argument together with
            // the scope, the repository and three boolean states.
            0.toByte() -> collectDeviceState(
                arg0 as kotlinx.coroutines.CoroutineScope,
                arg1 as BucketRepository,
                arg2 as MutableState<Boolean>,
                arg3 as MutableState<Boolean>,
                arg4 as MutableState<Boolean>,
                p1 as String,
            )
            // Wheel-scroll branch: the results go out through three Ref holders. The accumulated
            // delta, its single-axis value and the precise flag are written there, while the
            // return value only says whether anything was read.
            1.toByte() -> {
                val logic = arg0 as MouseWheelScrollingLogic
                val previousHorizontalScrollDelta = arg1 as Ref.ObjectRef<MouseWheelScrollDelta>
                val horizontalScrollDelta = arg2 as Ref.FloatRef
                val scrollingLogic = arg3 as ScrollingLogic
                val precise = arg4 as Ref.BooleanRef
                val it = p1 as Float
                // A null sum means no delta could be taken from the channel, so the branch returns
                // false and leaves all three Ref holders untouched.
                val currentHorizontalScrollDelta = MouseWheelScrollingLogic.sumOrNull(logic.channel)
                if (currentHorizontalScrollDelta != null) {
                    val velocityTracker = logic.velocityTracker
                    val timestamp = currentHorizontalScrollDelta.timeMillis
                    val packed = currentHorizontalScrollDelta.value
                    // The packed Long holds two floats: the high 32 bits are the x delta and the
                    // low 32 bits the y delta. Each axis is fed to its own one-dimensional tracker
                    // with the same timestamp.
                    val dx = Float.fromBits((packed shr 32).toInt())
                    val dy = Float.fromBits((packed and 0xFFFFFFFFL).toInt())
                    (velocityTracker.values as VelocityTracker1D).addDataPoint(dx, timestamp)
                    (velocityTracker.referenceQueue as VelocityTracker1D).addDataPoint(dy, timestamp)
                    // Adds the new delta onto the running total, so the holder keeps growing
                    // across calls.
                    previousHorizontalScrollDelta.element = previousHorizontalScrollDelta.element.plus(currentHorizontalScrollDelta)
                    // The running total is reversed by the scrolling logic if needed, then reduced
                    // to a single axis from its angle.
                    horizontalScrollDelta.element = scrollingLogic.toSingleAxisDeltaFromAngle(
                        scrollingLogic.reverseIfNeeded(previousHorizontalScrollDelta.element.value),
                    )
                    // precise is true when the single-axis delta and p1 differ by more than
                    // isLowScrollingDelta treats as low.
                    precise.element = !isLowScrollingDelta(horizontalScrollDelta.element - it)
                    return true
                }
                return false
            }
            // Cursor-drawing branch: draws the field's content, then a vertical stroke at the
            // transformed selection start using the stored colour and the cursor's current alpha.
            2.toByte() -> {
                val cursorAnimationState = arg0 as CursorAnimationState
                val offsetMapping = arg1 as OffsetMapping
                val value = arg2 as TextFieldValue
                val legacyState = arg3 as LegacyTextFieldState
                val color = arg4 as SolidColor
                val drawScope = p1 as LayoutNodeDrawScope
                // Content is drawn first so the cursor lands on top. It is drawn even when the
                // cursor alpha is 0.
                drawScope.drawContent()
                val canvasDrawScope = drawScope.canvasDrawScope
                val alpha = cursorAnimationState.cursorAlpha
                // A cursor alpha of exactly 0 draws nothing further.
                if (alpha != 0.0f) {
                    // selection.start is an offset in the untransformed text, so it is mapped
                    // through offsetMapping before asking the layout for a rectangle.
                    val cursorOffset = offsetMapping.originalToTransformed(value.selection.start)
                    // Without a layout result the fallback rectangle is all zeros. The stroke then
                    // has zero length and sits at x = halfWidth after clamping.
                    val cursorRect = legacyState.layoutResult?.value?.getCursorRect(cursorOffset)
                        ?: Rect(0.0f, 0.0f, 0.0f, 0.0f)
                    // Cursor is 2dp wide, floored to whole pixels and never thinner than one pixel.
                    var cursorWidth = floor(with(drawScope) { 2.dp.toPx() })
                    // At density 2.625, 2dp is 5.25px and floors to 5. At density 0.4 it is 0.8px,
                    // which floors to 0 and is raised to 1 here.
                    if (cursorWidth < 1.0f) {
                        cursorWidth = 1.0f
                    }
                    val halfWidth = cursorWidth / 2.0f
                    // cursorX is the centre of the stroke, so adding half the width puts the
                    // stroke's left edge on the rectangle's left edge.
                    var cursorX = cursorRect.left + halfWidth
                    val maxX = canvasDrawScope.size.width - halfWidth
                    // The upper clamp runs before the lower one, so the lower one wins on a narrow
                    // canvas. With width 3 and cursorWidth 5, maxX is 0.5, and cursorX first drops
                    // to 0.5 and then rises to 2.5.
                    if (cursorX > maxX) {
                        cursorX = maxX
                    }
                    if (cursorX < halfWidth) {
                        cursorX = halfWidth
                    }
                    // Odd widths are centred on a half pixel so the line stays sharp.
                    val lineX = if (cursorWidth.toInt() % 2 == 1) floor(cursorX) + 0.5f else round(cursorX)
                    // With width 5, cursorX 12.3 becomes 12.5. With width 2, it rounds to 12.0.
                    val cursorStart = Offset(lineX, cursorRect.top)
                    val cursorEnd = Offset(lineX, cursorRect.bottom)
                    val canvas = canvasDrawScope.drawParams.canvas
                    // Reuses the stroke paint cached on the canvas draw scope. It is created once
                    // in stroke style and stored back, so later draws skip allocation.
                    var cursorPaint = canvasDrawScope.strokePaint
                    if (cursorPaint == null) {
                        cursorPaint = Paint()
                        cursorPaint.style = PaintingStyle.Stroke
                        canvasDrawScope.strokePaint = cursorPaint
                    }
                    // internalPaint is read for stroke width, miter and bitmap filtering. The
                    // checks below write each property only when it differs from the cursor's
                    // required setting.
                    val internalPaint = cursorPaint.internalPaint
                    // The colour is applied across the canvas size with the cursor's current
                    // alpha, so a partly faded cursor draws partly transparent.
                    color.applyTo(canvasDrawScope.size, alpha, cursorPaint)
                    if (cursorPaint.internalColorFilter != null) {
                        cursorPaint.colorFilter = null
                    }
                    if (cursorPaint._blendMode != BlendMode.SrcOver) {
                        cursorPaint.blendMode = BlendMode.SrcOver
                    }
                    if (internalPaint.strokeWidth != cursorWidth) {
                        cursorPaint.strokeWidth = cursorWidth
                    }
                    if (internalPaint.strokeMiter != 4f) {
                        internalPaint.strokeMiter = 4f
                    }
                    if (cursorPaint.strokeCap != StrokeCap.Butt) {
                        cursorPaint.strokeCap = StrokeCap.Butt
                    }
                    if (cursorPaint.strokeJoin != StrokeJoin.Miter) {
                        cursorPaint.strokeJoin = StrokeJoin.Miter
                    }
                    if (cursorPaint.pathEffect != null) {
                        cursorPaint.pathEffect = null
                    }
                    // Filter quality is set to Low only when bitmap filtering is off; otherwise it
                    // is left as is.
                    if (!internalPaint.isFilterBitmap) {
                        cursorPaint.filterQuality = FilterQuality.Low
                    }
                    canvas.drawLine(cursorStart, cursorEnd, cursorPaint)
                }
                return Unit
            }
            // Input-request branch: copies the value, IME options and both callbacks into the
            // request.
            3.toByte() -> {
                val value = arg0 as TextFieldValue
                val adapter = arg1 as AndroidLegacyPlatformTextInputServiceAdapter
                val imeOptions = arg2 as ImeOptions
                val onEditCommand = arg3 as (List<EditCommand>) -> Unit
                val onImeActionPerformed = arg4 as (ImeAction) -> Unit
                val request = p1 as LegacyTextInputMethodRequest
                // When the adapter has no text input modifier node, the field state, selection
                // manager and view configuration on the request all become null.
                val node = adapter.textInputModifierNode
                request.apply {
                    request.state = value
                    request.imeOptions = imeOptions
                    request.onEditCommand = onEditCommand
                    request.onImeActionPerformed = onImeActionPerformed
                    request.legacyTextFieldState = node?.legacyTextFieldState
                    request.textFieldSelectionManager = node?.textFieldSelectionManager
                    request.viewConfiguration = node?.currentValueOf(LocalViewConfiguration)
                }
                return Unit
            }
            // Popup-attach branch: the popup view is added to its window manager with its current
            // params, then updateParameters applies the dismiss callback, properties, tag and
            // direction.
            4.toByte() -> {
                val popupLayout = arg0 as PopupLayout
                val onDismissRequest = arg1 as Function0<Unit>
                val popupProperties = arg2 as PopupProperties
                val testTag = arg3 as String
                val layoutDirection = arg4 as LayoutDirection
                popupLayout.windowManager.addView(popupLayout, popupLayout.params)
                popupLayout.updateParameters(onDismissRequest, popupProperties, testTag, layoutDirection)
                // The returned onDispose object is built with selector 0 around the same
                // popupLayout that was just added.
                return `AndroidPopup_androidKt$Popup$lambda$3$0$$inlined$onDispose$1`(0.toByte(), popupLayout)
            }
            5.toByte() -> {
                // The first slot is passed on uncast, since the helper takes it as Any.
                val stateHolder = arg0
                val stableStateKeys = arg1 as Set<Any>
                val stableKeys = arg4 as Set<Any>
                val onBackAction = arg2 as MutableState<(() -> Unit)?>
                val properties = arg3 as MutableState<String>
                val scope = p1 as DisposableEffectScope
                return DecoratedNavEntriesKt.`$r8$lambda$4VxxOnJ_qv83i74tgwWySYDelZw`(
                    stateHolder,
                    stableStateKeys,
                    stableKeys,
                    onBackAction,
                    properties,
                    scope,
                )
            }
            // Renders the tag counts into the LazyGridScope received as p1, with the palette, a
            // String callback and two font families.
            6.toByte() -> renderGrid(
                arg0 as List<com.solsarex.TagCount>,
                arg1 as com.solsarex.ui.tokens.MonochromePalette,
                arg2 as Function1<String, Unit>,
                arg3 as FontFamily,
                arg4 as FontFamily,
                p1 as LazyGridScope,
            )
            // p1 is a Throwable here, handed to the endpoint helper along with both byte channels,
            // the connection, the endpoint and the address.
            7.toByte() -> Endpoint.`$r8$lambda$PbQzK2MQSE6KimdGRGHf_jrSbXo`(
                arg0 as ByteReadChannel,
                arg1 as ByteWriteChannel,
                arg2 as Connection,
                arg3 as Endpoint,
                arg4 as SocketAddress,
                p1 as Throwable,
            )
            else -> PluginBuilder.`$r8$lambda$dAtCrldsSnJGRP3kVEdipswQfxY`(
                arg0 as PipelinePhase,
                arg1 as PluginBuilder<*>,
                arg2 as String,
                arg3 as Function4<*, *, *, *, *>,
                arg4 as Function2<*, *, *>,
                p1 as Pipeline<*, *>,
            )
        }
    }
}
