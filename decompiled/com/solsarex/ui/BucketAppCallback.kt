/*
 * Wraps three no-argument callbacks behind one Function0, so a single object can show popup
 * content, update popup parameters or start repository sync. The five argument slots are untyped,
 * and each branch of invoke casts them back to the types its target needs. The slot order used at
 * construction must therefore match the casts below, or invoke fails with a cast error.
 */
package com.solsarex.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupLayout
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties

import com.solsarex.core.platform.DevicePlatformServices

// Several merged callbacks in one class; classId selects which body runs.
internal class BucketAppCallback(
    private val arg0: Any?,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?,
    private val arg4: Any?,
    private val classId: Byte,
) : Function0<Any> {
    /**
     * Builds the repository-sync variant with classId 2. services goes into the fifth slot, not
     * the second, which is why the sync branch reads it from arg4 and the three states from arg1
     * to arg3.
     */
    constructor(
        scope: kotlinx.coroutines.CoroutineScope,
        services: DevicePlatformServices,
        minuteTimerElapsed: MutableState<Boolean>,
        repositoryEventToken: MutableState<Int>,
        effectRegistrationError: MutableState<String?>,
    ) : this(scope, minuteTimerElapsed, repositoryEventToken, effectRegistrationError, services, 2)

    override fun invoke(): Any {
        // Only 0 and 1 are matched explicitly, so any other classId, not just the 2 set by the
        // secondary constructor, starts repository sync.
        return when (classId) {
            0.toByte() -> showPopupContent(
                arg0 as Function3<ColumnScope, Composer, Int, Unit>,
                arg1 as MutableState<PopupPositionProvider>,
                arg2 as MutableState<() -> Unit>,
                arg3 as MutableState<PopupProperties>,
                arg4 as MutableState<LayoutDirection>,
            )
            // Forwards the stored dismiss callback, properties, tag string and layout direction to
            // the stored popup layout in one call.
            1.toByte() -> (arg0 as PopupLayout).updateParameters(
                arg1 as Function0<Unit>,
                arg2 as PopupProperties,
                arg3 as String,
                arg4 as LayoutDirection,
            )
            else -> startRepositorySync(
                arg0 as kotlinx.coroutines.CoroutineScope,
                arg4 as DevicePlatformServices,
                arg1 as MutableState<Boolean>,
                arg2 as MutableState<Int>,
                arg3 as MutableState<String?>,
            )
        }
    }
}
