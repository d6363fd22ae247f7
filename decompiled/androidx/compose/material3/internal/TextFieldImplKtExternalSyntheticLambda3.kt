/*
 * Holds every argument of one CommonDecorationBox call so that call can run again later. When
 * invoked, it casts the first argument to Composer and forwards the twelve stored values
 * unchanged. It passes the two stored flag words only after they go through updateChangedFlags,
 * and it ignores the second argument.
 */
package androidx.compose.material3.internal

import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldLabelPosition.Attached
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * Recomposition callback that invokes [CommonDecorationBox] again with the captured arguments.
 */
class TextFieldImplKtExternalSyntheticLambda3(
    val text: CharSequence,
    val innerTextField: Function2<Any?, Any?, Unit>,
    val labelPosition: Attached,
    val leading: ComposableLambdaImpl,
    val trailing: ComposableLambdaImpl,
    val placeholder: ComposableLambdaImpl,
    val enabled: Boolean,
    val singleLine: Boolean,
    val interactionSource: MutableInteractionSourceImpl,
    val contentPadding: PaddingValuesImpl,
    val colors: TextFieldColors,
    val container: ComposableLambdaImpl,
    val changed: Int,
    val changed1: Int
) : Function2<Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?) {
        // Bit 0 is forced on in the first flag word before updateChangedFlags; with changed = 6
        // the value handed over is updateChangedFlags(7).
        val changed: Int = Updater.updateChangedFlags(this.changed or 1)
        // The second flag word gets no bit set and only goes through updateChangedFlags.
        val changed1: Int = Updater.updateChangedFlags(this.changed1)
        CommonDecorationBox(
            text,
            innerTextField,
            labelPosition,
            leading,
            trailing,
            placeholder,
            enabled,
            singleLine,
            interactionSource,
            contentPadding,
            colors,
            container,
            p1 as Composer?,
            changed,
            changed1
        )
    }
}
