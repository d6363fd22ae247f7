/*
 * Puts two unrelated bodies behind one Function2, and the constructor used fixes which one runs.
 * The first forwards a color rebuilt from the stored Long, together with a content lambda, to
 * Decoration. The second is a composable body in its own right: it reads the flag word from the
 * second argument and may skip. Otherwise it emits a DefaultCursorHandle, either directly with the
 * stored Modifier or inside a layout node measured with a Box policy whose minimum size comes from
 * the stored Long.
 */
package androidx.compose.material3.internal

import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.text.DefaultCursorHandle
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.unit.Dp

/**
 * classId 0 re-runs [Decoration] with a packed color; any other value draws the
 * cursor handle, boxed to a packed size when one is given.
 */
public class TextFieldImplKtExternalSyntheticLambda7 private constructor(
    public val classId: Byte,
    // Packed color for classId 0, packed width and height otherwise.
    public val size: Long,
    public val content: Any?
) : Function2<Any?, Any?, Unit> {

    /**
     * Selects the Decoration branch, and the stored Long must hold a packed color.
     */
    public constructor(
        size: Long,
        content: ComposableLambdaImpl,
        changed: Int
    ): this(0, size, content)

    public constructor(
        size: Long,
        content: Modifier
    ): this(1, size, content)

    public override fun invoke(p1: Any?, p2: Any?) {
        val unit: Unit = Unit
        val content: Any? = this.content
        val size: Long = this.size
        when (classId.toInt()) {
            0 -> {
                Decoration(
                    Color(size.toULong()),
                    content as ComposableLambdaImpl?,
                    p1 as Composer?,
                    Updater.updateChangedFlags(0 or 1)
                )
                return unit
            }

            else -> {
                val composer: GapComposer = (p1 as Composer?) as GapComposer
                // The flag word must arrive as a non-null Int in the second argument, and null
                // throws here.
                val intValue = (p2 as Int?)!!
                // This is true unless the low two bits equal 2, so flags 2 or 6 give false while 0
                // or 3 give true.
                val traceInProgress = if ((intValue and 3) != 2) true else false
                // Because or and and apply left to right, this reduces to intValue and 1, so from
                // is 1 only for odd flag words.
                val from = 0 or intValue and 1
                if (composer.shouldExecute(
                        from,
                        traceInProgress
                    )
                ) {
                    // Packed NaN width and height mean the size is unspecified.
                    if (size != 9205357640488583168L) {
                        // The sized and unsized branches use different group keys, so switching
                        // between them replaces the group instead of reusing the other branch's
                        // slots.
                        composer.startReplaceGroup(-1244013944)
                        // The upper 32 bits become the minimum width and the lower 32 bits the
                        // minimum height, each read as Float bits; 24f in both halves requires at
                        // least 24 dp each way.
                        val requiredSizeIn: Modifier = (content as Modifier)
                            .requiredSizeIn(
                                Dp(Float.fromBits((size shr 32).toInt())),
                                Dp(Float.fromBits(size.toInt()))
                            )
                        val maybeCachedBoxMeasurePolicy: MeasurePolicy =
                            maybeCachedBoxMeasurePolicy(
                                Alignment.Companion.TopCenter,
                                false
                            )
                        val compositeKeyHash: Int = composer.compositeKeyHashCode.hashCode()
                        val composer2: GapComposer = composer
                        val map: PersistentCompositionLocalHashMap = composer2
                            .currentCompositionLocalScope()
                        val modifier: Modifier =
                            AbsoluteAlignment.materializeModifier(composer2, requiredSizeIn)
                        composer2.startReusableNode()
                        // A new LayoutNode is created only while inserting; on recomposition the
                        // existing node is reused.
                        if (composer2.inserting) {
                            composer2.createNode(LayoutNode.Constructor)
                        } else {
                            composer2.useNode()
                        }
                        // Measure policy, composition locals and key hash are written before
                        // reconcile_impl, and the modifier is written after it.
                        Updater.set_impl(
                            composer2,
                            maybeCachedBoxMeasurePolicy,
                            ComposeUiNode.Companion.SetMeasurePolicy
                        )
                        Updater.set_impl(
                            composer2,
                            map,
                            ComposeUiNode.Companion.SetResolvedCompositionLocals
                        )
                        Updater.set_impl(
                            composer2,
                            compositeKeyHash,
                            ComposeUiNode.Companion.SetCompositeKeyHash
                        )
                        Updater.reconcile_impl(composer2)
                        Updater.set_impl(
                            composer2,
                            modifier,
                            ComposeUiNode.Companion.SetModifier
                        )
                        // Inside the sized box the handle gets no modifier of its own, because the
                        // stored Modifier was already applied to the box.
                        DefaultCursorHandle(
                            null as Modifier?,
                            composer2 as Composer?,
                            0,
                            1
                        )
                        // Closes the node, then the replace group, in the reverse of the order
                        // they were opened.
                        composer2.end(true)
                        composer2.end(false)
                    } else {
                        composer.startReplaceGroup(-1243644858)
                        DefaultCursorHandle(content as Modifier?, composer, 0, 0)
                        composer.end(false)
                    }
                } else {
                    // When shouldExecute returns false, the group's earlier output is kept as it
                    // is.
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
