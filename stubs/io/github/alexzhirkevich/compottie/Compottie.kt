// Stand-in for the compottie Lottie player, whose Android artifacts are not served here. It has
// only what SaveBin calls: a dotLottie archive loads into a composition that knows the animation's
// length, progress runs from 0 to 1 while playing, and the painter fills one plain solid shape
// instead of rendering the animation.
package io.github.alexzhirkevich.compottie

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import java.util.zip.ZipInputStream
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class LottieComposition(val durationMillis: Int)

fun interface LottieCompositionSpec {
    suspend fun load(): LottieComposition

    companion object
}

/** Reads the first animation of a dotLottie (zip) archive; its length is (op - ip) / fr. */
fun LottieCompositionSpec.Companion.DotLottie(archive: ByteArray): LottieCompositionSpec = LottieCompositionSpec {
    ZipInputStream(archive.inputStream()).use { zip ->
        generateSequence { zip.nextEntry }.first { it.name.startsWith("animations/") && it.name.endsWith(".json") }
        val json = Json.parseToJsonElement(zip.readBytes().decodeToString()).jsonObject
        val frames = json.getValue("op").jsonPrimitive.double - (json["ip"]?.jsonPrimitive?.double ?: 0.0)
        LottieComposition((frames / json.getValue("fr").jsonPrimitive.double * 1000).toInt())
    }
}

@Composable
fun rememberLottieComposition(spec: suspend () -> LottieCompositionSpec): State<LottieComposition?> {
    val composition = remember { mutableStateOf<LottieComposition?>(null) }
    LaunchedEffect(Unit) { composition.value = runCatching { spec().load() }.getOrNull() }
    return composition
}

@Composable
fun animateLottieCompositionAsState(composition: LottieComposition?, iterations: Int = 1, isPlaying: Boolean = true): State<Float> {
    val progress = remember { Animatable(0f) }
    LaunchedEffect(composition, isPlaying) {
        if (composition == null || !isPlaying) return@LaunchedEffect
        repeat(iterations) {
            progress.snapTo(0f)
            progress.animateTo(1f, tween(composition.durationMillis, easing = LinearEasing))
        }
    }
    return progress.asState()
}

@Composable
fun rememberLottiePainter(composition: LottieComposition?, progress: () -> Float): Painter =
    remember(composition) { SolidShapePainter(progress) }

/** A dark disc that grows from 60 % to full size as the progress runs. */
private class SolidShapePainter(private val progress: () -> Float) : Painter() {
    override val intrinsicSize: Size = Size.Unspecified

    override fun DrawScope.onDraw() {
        drawCircle(Color(0xFF0A0A0A), radius = size.minDimension / 2 * (0.6f + 0.4f * progress()))
    }
}
