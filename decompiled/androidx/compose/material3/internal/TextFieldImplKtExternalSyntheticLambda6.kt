/*
 * Stores a color, a text style, a content lambda and a flag word. On invoke it replays one of two
 * calls that take those same three values plus the Composer cast from the first argument; the
 * second argument is ignored.
 */
package androidx.compose.material3.internal

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/**
 * Recomposition callback: classId 0 re-runs [Decoration], any other value
 * re-runs [ProvideContentColorTextStyle].
 */
public class TextFieldImplKtExternalSyntheticLambda6(
    public val color: Color,
    public val textStyle: TextStyle,
    public val content: ComposableLambdaImpl,
    changed: Int,
    public val classId: Byte
) : Function2<Any?, Any?, Unit> {

    /**
     * Only the low 16 bits of the flag word are kept, so 70000 becomes 4464, and values with bit
     * 15 set turn negative.
     */
    public val changed: Short = changed.toShort()

    public override fun invoke(p1: Any?, p2: Any?) {
        val unit: Unit = Unit
        val s: Short = this.changed
        when (this.classId.toInt()) {
            0 -> {
                // Both branches widen the stored flags back to Int and set bit 0, so a stored 4 is
                // sent as updateChangedFlags(5).
                Decoration(
                    color,
                    textStyle,
                    content,
                    p1 as Composer?,
                    Updater.updateChangedFlags(s.toInt() or 1)
                )
                return unit
            }

            else -> {
                ProvideContentColorTextStyle(
                    color,
                    textStyle,
                    content,
                    p1 as Composer?,
                    Updater.updateChangedFlags(s.toInt() or 1)
                )
                return unit
            }
        }
    }
}
