/*
 * Uses one captured long, which each case reads as something different: a value handed to a draw
 * helper, a packed color, a packed offset, a frame time, or a value for a cipher helper writing to
 * a Sink. The id picks the reading, so the long must suit the case its instance was built for.
 */
package com.solsarex.ui

import androidx.compose.foundation.text.Handle
import androidx.compose.foundation.text.selection.SelectionHandleAnchor
import androidx.compose.foundation.text.selection.SelectionHandleInfo
import androidx.compose.foundation.text.selection.SelectionHandleInfoKey
import androidx.compose.foundation.text.selection.createHandleImage
import androidx.compose.material3.`ThumbNode$$ExternalSyntheticLambda0`
import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import io.ktor.network.tls.cipher.GCMCipher
import kotlinx.coroutines.CancellableContinuation
import kotlinx.io.Sink

// Several lambda bodies over one captured long share this class; the class id selects the body.
public final /* synthetic */ class `BucketAppKt$$ExternalSyntheticLambda18`(
    @JvmField val `f$0`: Long,
    @JvmField val `$r8$classId`: Byte
) : Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        when (`$r8$classId`.toInt()) {
            0 -> {
                return BucketAppKt.`$r8$lambda$WmnYtm8BYFUTWPIDSbdzwe40yvY`(this.`f$0`, p0 as DrawScope)
            }
            1 -> {
                val scope = p0 as CacheDrawScope
                // The handle image is sized to half the cache scope's width, so a 48 pixel wide
                // area gives a 24 pixel image. SrcIn then tints its opaque pixels with the
                // captured color.
                var width: Float = scope.size.width / 2.0F
                var imageBitmap: ImageBitmap = createHandleImage(scope, width)
                var blendModeColorFilter: BlendModeColorFilter = BlendModeColorFilter(Color(this.`f$0`.toULong()), BlendMode.SrcIn)
                return scope.onDrawWithContent(`ThumbNode$$ExternalSyntheticLambda0`(width, imageBitmap, blendModeColorFilter))
            }
            // Publishes a cursor handle anchored at its middle through the selection-handle
            // semantics key, placing it at the offset packed into the captured long.
            2 -> {
                (p0 as SemanticsPropertyReceiver)[SelectionHandleInfoKey] = SelectionHandleInfo(Handle.Cursor, Offset(this.`f$0`), SelectionHandleAnchor.Middle, true)
                return Unit
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val awaiter = p0 as BroadcastFrameClock.FrameAwaiter<Any?>
                val onFrame = awaiter.onFrame
                // The awaiter is resumed only when both its frame callback and its continuation
                // are present. runCatching turns an exception from the callback into a failed
                // resume instead of letting it escape to the caller of invoke.
                if (onFrame != null) {
                    val continuation: CancellableContinuation<Any?>? = awaiter.continuation
                    if (continuation != null) {
                        continuation.resumeWith(runCatching { onFrame.invoke(this.`f$0`) })
                    }
                }
                return Unit
            }
            else -> {
                return GCMCipher.`$r8$lambda$7XbKd6Mm4lT53_Kn7jlzTPWejaA`(this.`f$0`, p0 as Sink)
            }
        }
    }
}
