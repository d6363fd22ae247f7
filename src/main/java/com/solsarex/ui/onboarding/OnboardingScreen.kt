/*
 * Builds a swipeable onboarding flow in Compose. OnboardingFlow owns the pager state and shows one
 * OnboardingScreen per OnboardingStep entry, followed by dot pagination and a primary button. The
 * button advances the pager, or calls onComplete on the last page. Each screen picks its
 * illustration size and type size from the available height, then hands off to
 * OnboardingIllustration, which chooses one of three illustrations. Two of these are drawn on a
 * Canvas from fixed design-grid coordinates scaled by the canvas width. The third is built from a
 * search-bar row and a 3 by 3 grid of CategoryTile icons. isPreview only changes the button's
 * press animation and whether page changes animate.
 */
package com.solsarex.ui.onboarding

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

/**
 * Draws a laptop and a phone linked by two curved arrows, on a grid 276 units wide. Every
 * coordinate and stroke width is multiplied by u = width / 276, so the drawing scales with the
 * canvas width only. The grid reaches down to about y = 228, so callers must also give the canvas
 * enough height. At size 264dp the canvas is 288dp wide and 256dp tall, u ≈ 1.043, and the lowest
 * point lands near 238dp, which fits.
 */
@Composable
private fun AccessIllustration(modifier: Modifier = Modifier) {
    Canvas(modifier.semantics { contentDescription = "Two-way synchronization between laptop and phone" }) {
        val u = size.width / 276f
        val fill = Color(0xFFEFEFEF)
        drawOval(fill, Offset(32f * u, 182f * u), Size(116f * u, 12f * u))
        drawOval(fill, Offset(194f * u, 188f * u), Size(54f * u, 10f * u))
        // Angles follow Compose's clockwise convention, with 0 at three o'clock. A sweep from
        // -138° to -42° therefore traces the upper half of the ellipse, from left to right.
        drawArc(Color.Black, startAngle = -138f, sweepAngle = 96f, useCenter = false, topLeft = Offset(94f * u, 38f * u), size = Size(106f * u, 54f * u), style = Stroke(2.9f * u, cap = StrokeCap.Round))
        // The arrowhead corner sits on the arc's end point. With centre (147, 65) and radii 53 and
        // 27, the angle -42° lands at about (186.4, 46.9).
        val top = Path().apply { moveTo(187f * u, 46f * u); lineTo(185f * u, 56f * u); lineTo(175f * u, 55f * u) }
        drawPath(top, Color.Black, style = Stroke(2.9f * u, cap = StrokeCap.Round, join = StrokeJoin.Round))
        // The lower arc sweeps from 42° to 138° across the bottom half of the ellipse, ending on
        // the left. With centre (147, 201), 138° lands at about (107.6, 219.1), where the second
        // arrowhead starts.
        drawArc(Color.Black, startAngle = 42f, sweepAngle = 96f, useCenter = false, topLeft = Offset(94f * u, 174f * u), size = Size(106f * u, 54f * u), style = Stroke(2.9f * u, cap = StrokeCap.Round))
        val bottom = Path().apply { moveTo(106f * u, 220f * u); lineTo(108f * u, 210f * u); lineTo(118f * u, 211f * u) }
        drawPath(bottom, Color.Black, style = Stroke(2.9f * u, cap = StrokeCap.Round, join = StrokeJoin.Round))
        // Laptop screen outline. The filled rounded bar drawn next is its base.
        drawRoundRect(Color.Black, Offset(34f * u, 88f * u), Size(112f * u, 76f * u), CornerRadius(7f * u), style = Stroke(3.2f * u))
        drawRoundRect(Color.Black, Offset(16f * u, 166f * u), Size(148f * u, 10f * u), CornerRadius(5f * u))
        // Centred on the laptop screen: x 34 to 146 gives a midpoint of 90, and y 88 to 164 gives
        // 126, nudged to 128.
        drawMiniBucketMark(Offset(90f * u, 128f * u), u)
        // The phone body is filled white before its outline, so it stays opaque white whatever was
        // painted earlier beneath it.
        drawRoundRect(Color.White, Offset(188f * u, 80f * u), Size(60f * u, 108f * u), CornerRadius(11f * u))
        drawRoundRect(Color.Black, Offset(188f * u, 80f * u), Size(60f * u, 108f * u), CornerRadius(11f * u), style = Stroke(3.2f * u))
        drawLine(Color.Black, Offset(211f * u, 87f * u), Offset(225f * u, 87f * u), 2.4f * u)
        // Centred on the phone body (188 + 60 / 2 = 218) and shrunk by 0.85 to fit the 60-unit
        // width.
        drawMiniBucketMark(Offset(218f * u, 134f * u), u * 0.85f)
    }
}

/**
 * Draws a bucket with four tilted content cards above it, on a grid 252 units wide, with u = width
 * / 252. The lowest shape ends at y = 232. At size 264dp the canvas is 268dp wide and 256dp tall,
 * u ≈ 1.063, and that bottom edge lands near 247dp, which fits.
 */
@Composable
private fun CaptureIllustration(modifier: Modifier = Modifier) {
    Canvas(modifier.semantics { contentDescription = "Bucket capturing documents, images, video, and links" }) {
        val u = size.width / 252f
        val ink = Color(0xFF0A0A0A)
        drawOval(Color(0xFFEDEDED), Offset(58f * u, 212f * u), Size(134f * u, 20f * u))
        drawLine(Color.Black, Offset(45f * u, 103f * u), Offset(57f * u, 115f * u), 2.9f * u)
        drawLine(Color.Black, Offset(60f * u, 92f * u), Offset(64f * u, 106f * u), 2.7f * u)
        // Tilted cards, each drawn around its own origin
        withTransform({ translate(84f * u, 32f * u); rotate(-16f, Offset.Zero) }) {
            // The card's offset is minus half its size, so it is centred on the translated origin
            // and the rotation turns it about its own centre.
            drawRoundRect(ink, Offset(-18f * u, -21f * u), Size(36f * u, 42f * u), CornerRadius(7f * u))
            drawLine(Color.White, Offset(-9f * u, -5f * u), Offset(9f * u, -5f * u), 2.6f * u)
            drawLine(Color.White, Offset(-9f * u, 4f * u), Offset(3f * u, 4f * u), 2.6f * u)
            // Light triangle filling the card's top-right corner, from (9, -21) down to (9, -12).
            drawPath(Path().apply { moveTo(9f * u, -21f * u); lineTo(18f * u, -12f * u); lineTo(9f * u, -12f * u); close() }, Color(0xFFD9D9D9))
        }
        withTransform({ translate(160f * u, 46f * u); rotate(15f, Offset.Zero) }) {
            drawRoundRect(ink, Offset(-20f * u, -18f * u), Size(40f * u, 36f * u), CornerRadius(7f * u))
            drawCircle(Color.White, 3.2f * u, Offset(-9f * u, -6f * u))
            // A closed polygon with two peaks, drawn under the white dot, forms a picture symbol
            // on the dark card.
            drawPath(Path().apply { moveTo(-13f * u, 10f * u); lineTo(-4f * u, -1f * u); lineTo(2f * u, 5f * u); lineTo(7f * u, 0f * u); lineTo(14f * u, 10f * u); close() }, Color.White)
        }
        withTransform({ translate(80f * u, 86f * u); rotate(-14f, Offset.Zero) }) {
            drawRoundRect(Color(0xFFEAEAEA), Offset(-15f * u, -17f * u), Size(30f * u, 34f * u), CornerRadius(6f * u))
            drawLine(Color(0xFF333333), Offset(-8f * u, -6f * u), Offset(7f * u, -6f * u), 2.3f * u)
            drawLine(Color(0xFF333333), Offset(-8f * u, 0f * u), Offset(8f * u, 0f * u), 2.3f * u)
            drawLine(Color(0xFF333333), Offset(-8f * u, 6f * u), Offset(4f * u, 6f * u), 2.3f * u)
        }
        withTransform({ translate(128f * u, 96f * u); rotate(10f, Offset.Zero) }) {
            drawRoundRect(ink, Offset(-17f * u, -15f * u), Size(34f * u, 30f * u), CornerRadius(6f * u))
            // A white triangle pointing right, centred on this card.
            drawPath(Path().apply { moveTo(-4f * u, -6f * u); lineTo(7f * u, 0f * u); lineTo(-4f * u, 6f * u); close() }, Color.White)
        }
        // Two stroked capsules overlap between x = -1 and x = 1 to form interlocking loops. A
        // corner radius of 5.5, half the 11-unit height, makes their ends fully round.
        withTransform({ translate(178f * u, 94f * u); rotate(-42f, Offset.Zero) }) {
            drawRoundRect(Color.Black, Offset(-15f * u, -5.5f * u), Size(16f * u, 11f * u), CornerRadius(5.5f * u), style = Stroke(3.2f * u))
            drawRoundRect(Color.Black, Offset(-1f * u, -5.5f * u), Size(16f * u, 11f * u), CornerRadius(5.5f * u), style = Stroke(3.2f * u))
        }
        // This stroke and the next cross each other to form a small x mark.
        drawLine(Color.Black, Offset(158f * u, 110f * u), Offset(164f * u, 116f * u), 2.1f * u)
        drawLine(Color.Black, Offset(164f * u, 110f * u), Offset(158f * u, 116f * u), 2.1f * u)
        // Bucket body: the rim edge runs 100 units wide at y = 140, tapering to 76 units at y =
        // 212. The quadratic control point at y = 224 bows the bottom edge down to about y = 218
        // at its middle.
        val bucket = Path().apply {
            moveTo(76f * u, 140f * u)
            lineTo(176f * u, 140f * u)
            lineTo(164f * u, 212f * u)
            quadraticTo(126f * u, 224f * u, 88f * u, 212f * u)
            close()
        }
        drawPath(bucket, ink)
        // The rim oval is drawn after the body so it caps the body's straight top edge.
        drawOval(ink, Offset(72f * u, 124f * u), Size(108f * u, 30f * u))
        // The 15° to 165° sweep covers the lower half of the ellipse, giving a white line along
        // the front of the rim. The white oval and the near-black oval drawn next form the rim's
        // opening.
        drawArc(Color.White, startAngle = 15f, sweepAngle = 150f, useCenter = false, topLeft = Offset(77f * u, 134f * u), size = Size(98f * u, 18f * u), style = Stroke(2.6f * u, cap = StrokeCap.Round))
        drawOval(Color.White, Offset(86f * u, 129f * u), Size(80f * u, 14f * u))
        drawOval(Color(0xFF141414), Offset(89f * u, 132f * u), Size(74f * u, 9f * u))
        // Drawing the same segment first in white at width 11, then in ink at width 6.5, leaves a
        // white outline that separates the handle from the bucket body. The two circles that
        // follow do the same at the handle's pivot.
        drawLine(Color.White, Offset(154f * u, 165f * u), Offset(188f * u, 198f * u), 11f * u)
        drawLine(ink, Offset(154f * u, 165f * u), Offset(188f * u, 198f * u), 6.5f * u)
        drawCircle(Color.White, 8f * u, Offset(154f * u, 165f * u))
        drawCircle(ink, 4.2f * u, Offset(154f * u, 165f * u))
    }
}

/**
 * Draws a small filled bucket with a rim and handle, centred on center, with every offset
 * multiplied by scale. At scale 1 it spans about x - 14 to x + 16 and y - 13 to y + 14.
 * AccessIllustration calls it with scale u, or u * 0.85, so it follows that drawing's grid.
 */
private fun DrawScope.drawMiniBucketMark(center: Offset, scale: Float) {
    val path = Path().apply {
        moveTo(center.x - 13f * scale, center.y - 9f * scale)
        lineTo(center.x + 13f * scale, center.y - 9f * scale)
        lineTo(center.x + 10f * scale, center.y + 11f * scale)
        quadraticTo(center.x, center.y + 14f * scale, center.x - 10f * scale, center.y + 11f * scale)
        close()
    }
    drawPath(path, Color.Black)
    // The rim oval straddles the body's top edge at y - 9, so it hides the body's straight top.
    drawOval(Color.Black, Offset(center.x - 14f * scale, center.y - 13f * scale), Size(28f * scale, 7f * scale))
    // Positional arguments are start angle 15, sweep 150 and useCenter false: a white stroke
    // across the lower half of the rim oval.
    drawArc(Color.White, 15f, 150f, false, Offset(center.x - 12f * scale, center.y - 11f * scale), Size(24f * scale, 4.5f * scale), style = Stroke(1.4f * scale, cap = StrokeCap.Round))
    drawLine(Color.Black, Offset(center.x + 8f * scale, center.y - 1f * scale), Offset(center.x + 16f * scale, center.y + 6f * scale), 2.4f * scale)
}

/**
 * A 62dp-tall white rounded tile showing one of nine icons chosen by index. Only indices 0 to 8
 * have a branch, so any other index draws an empty tile. The background is applied before the
 * border, so the 1dp border paints on top of the white fill.
 */
@Composable
private fun CategoryTile(index: Int, modifier: Modifier = Modifier) {
    Box(
        modifier
            .height(62.dp)
            .shadow(2.dp, RoundedCornerShape(13.dp), ambientColor = Color(0x14000000), spotColor = Color(0x14000000))
            .clip(RoundedCornerShape(13.dp))
            .background(Color.White)
            .border(1.dp, Color(0xFFECECEC), RoundedCornerShape(13.dp)),
        contentAlignment = Alignment.Center,
    ) {
        Canvas(Modifier.size(26.dp)) {
            // Icons are drawn on a 24-unit grid scaled to the 26dp canvas.
            val u = size.width / 24f
            when (index) {
                // Index 0: a small circle above a closed polygon with two peaks.
                0 -> { drawCircle(Color.Black, 2.5f * u, Offset(7.5f * u, 8f * u)); drawPath(Path().apply { moveTo(3f * u, 18f * u); lineTo(9f * u, 11f * u); lineTo(13.5f * u, 15.5f * u); lineTo(16.5f * u, 12f * u); lineTo(21f * u, 18f * u); close() }, Color.Black) }
                1 -> drawPath(Path().apply { moveTo(7f * u, 5f * u); lineTo(19f * u, 12f * u); lineTo(7f * u, 19f * u); close() }, Color.Black)
                2 -> { drawRoundRect(Color.Black, Offset(5f * u, 3f * u), Size(14f * u, 18f * u), CornerRadius(3f * u)); drawLine(Color.White, Offset(8.5f * u, 9f * u), Offset(15.5f * u, 9f * u), 1.8f * u); drawLine(Color.White, Offset(8.5f * u, 13f * u), Offset(15.5f * u, 13f * u), 1.8f * u); drawLine(Color.White, Offset(8.5f * u, 17f * u), Offset(12.5f * u, 17f * u), 1.8f * u) }
                // Each moveTo starts a separate open subpath: two angle brackets and a slash. The
                // path is only stroked, because filling would close the open subpaths.
                3 -> drawPath(Path().apply { moveTo(8f * u, 8f * u); lineTo(4f * u, 12f * u); lineTo(8f * u, 16f * u); moveTo(16f * u, 8f * u); lineTo(20f * u, 12f * u); lineTo(16f * u, 16f * u); moveTo(13.5f * u, 6f * u); lineTo(10.5f * u, 18f * u) }, Color.Black, style = Stroke(2.2f * u, cap = StrokeCap.Round, join = StrokeJoin.Round))
                // Two capsules overlapping between x = 11 and x = 13, turned -45° about the icon
                // centre (12, 12).
                4 -> rotate(-45f, pivot = Offset(12f * u, 12f * u)) {
                    drawRoundRect(Color.Black, Offset(3.5f * u, 8.5f * u), Size(9.5f * u, 7f * u), CornerRadius(3.5f * u), style = Stroke(2.2f * u))
                    drawRoundRect(Color.Black, Offset(11f * u, 8.5f * u), Size(9.5f * u, 7f * u), CornerRadius(3.5f * u), style = Stroke(2.2f * u))
                }
                5 -> drawPath(Path().apply { moveTo(6f * u, 4f * u); lineTo(18f * u, 4f * u); lineTo(18f * u, 20f * u); lineTo(12f * u, 15.5f * u); lineTo(6f * u, 20f * u); close() }, Color.Black)
                // Two note heads, two stems, and a thicker beam joining the stem tops.
                6 -> { drawCircle(Color.Black, 2.6f * u, Offset(7.5f * u, 17f * u)); drawCircle(Color.Black, 2.6f * u, Offset(16.5f * u, 15.5f * u)); drawLine(Color.Black, Offset(10f * u, 17f * u), Offset(10f * u, 6f * u), 2.2f * u); drawLine(Color.Black, Offset(19f * u, 15.5f * u), Offset(19f * u, 4.5f * u), 2.2f * u); drawLine(Color.Black, Offset(10f * u, 6f * u), Offset(19f * u, 4.5f * u), 3.2f * u) }
                7 -> drawPath(Path().apply { moveTo(3f * u, 6f * u); lineTo(9.5f * u, 6f * u); lineTo(11.5f * u, 8.5f * u); lineTo(21f * u, 8.5f * u); lineTo(21f * u, 18.5f * u); lineTo(3f * u, 18.5f * u); close() }, Color.Black)
                8 -> { drawCircle(Color.Black, 1.9f * u, Offset(6f * u, 12f * u)); drawCircle(Color.Black, 1.9f * u, Offset(12f * u, 12f * u)); drawCircle(Color.Black, 1.9f * u, Offset(18f * u, 12f * u)) }
            }
        }
    }
}

/**
 * Hosts the onboarding pager over every OnboardingStep entry, in declaration order. The button
 * label and the pagination dot both come from pager.currentPage, so they follow whichever page the
 * pager reports as current. The button scrolls one page forward on every page except the last,
 * where it calls onComplete instead.
 */
@Composable
fun OnboardingFlow(
    fontFamily: FontFamily,
    isPreview: Boolean,
    onComplete: () -> Unit,
) {
    // Remembered once, so the pager's page count and the steps[page] lookups always read the same
    // list.
    val steps = remember { OnboardingStep.entries }
    val pager = rememberPagerState { steps.size }
    // Page scrolls are suspend calls, so the click handler needs a scope tied to this composition.
    val scope = rememberCoroutineScope()

    // The background is applied before the inset padding, so the white fills behind the system
    // bars while the content stays inside the safe area.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.White)
            .windowInsetsPadding(WindowInsets.safeDrawing),
        contentAlignment = Alignment.Center,
    ) {
        // Caps the content at 430dp wide. The outer Box centres that column on wider screens.
        Column(
            Modifier.widthIn(max = 430.dp).fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // weight(1f) gives the pager all the height left after the pagination, two spacers and
            // the 56dp button.
            HorizontalPager(
                state = pager,
                modifier = Modifier.weight(1f).fillMaxWidth(),
            ) { page ->
                OnboardingScreen(step = steps[page], fontFamily = fontFamily)
            }

            OnboardingPagination(count = steps.size, current = pager.currentPage)

            Spacer(Modifier.height(22.dp))

            // Read on every recomposition, so the label changes whenever currentPage changes.
            val current = steps[pager.currentPage]
            OnboardingPrimaryButton(
                label = current.buttonLabel,
                fontFamily = fontFamily,
                isPreview = isPreview,
                onClick = {
                    if (pager.currentPage < steps.lastIndex) {
                        // In preview mode the pager jumps straight to the next page, without
                        // animation.
                        scope.launch {
                            if (isPreview) {
                                pager.scrollToPage(pager.currentPage + 1)
                            } else {
                                pager.animateScrollToPage(pager.currentPage + 1)
                            }
                        }
                    } else {
                        // Reached only on the last page. With three steps, lastIndex is 2, so a
                        // tap on page index 2 completes the flow and leaves the pager where it is.
                        onComplete()
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
            )
            Spacer(Modifier.height(28.dp))
        }
    }
}

/**
 * Chooses the illustration for a step. The caller's modifier is applied to whichever illustration
 * is chosen. ORGANIZE receives only a width, so its height comes from its content.
 */
@Composable
fun OnboardingIllustration(
    step: OnboardingStep,
    fontFamily: FontFamily,
    size: Dp,
    modifier: Modifier = Modifier,
) {
    when (step) {
        // The capture and access slots are size - 8dp tall; the organize slot takes the 290dp its
        // search bar and tile rows need. For a size of 264dp the widths are 268, 272 and 288dp.
        OnboardingStep.CAPTURE -> CaptureIllustration(modifier.size(size + 4.dp, size - 8.dp))
        OnboardingStep.ORGANIZE -> OrganizeIllustration(fontFamily = fontFamily, modifier = modifier.width(size + 8.dp))
        OnboardingStep.ACCESS -> AccessIllustration(modifier.size(size + 24.dp, size - 8.dp))
    }
}

/**
 * Draws count dots, each 7dp, 8dp apart, with the dot at current in black. current is zero-based
 * while the description is one-based: current 0 with count 3 reads "Step 1 of 3". A current
 * outside 0 until count leaves every dot grey, and a count of 0 draws an empty row.
 */
@Composable
fun OnboardingPagination(count: Int, current: Int, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier.semantics { contentDescription = "Step ${current + 1} of $count" },
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        repeat(count) { index ->
            Box(
                Modifier
                    .size(7.dp)
                    .clip(CircleShape)
                    .background(if (index == current) Color.Black else Color(0xFFD4D4D4)),
            )
        }
    }
}

/**
 * A 56dp pill button. Pressing it darkens the fill and, unless isPreview is set, shrinks it to 98%
 * over 120ms. Passing null as the indication makes the colour and scale change the only press
 * feedback. The same interaction source feeds both clickable and collectIsPressedAsState, which is
 * how a press reaches the animation.
 */
@Composable
fun OnboardingPrimaryButton(
    label: String,
    fontFamily: FontFamily,
    isPreview: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    val scale by animateFloatAsState(
        targetValue = if (pressed && !isPreview) 0.98f else 1f,
        animationSpec = tween(durationMillis = 120),
    )
    // A trailing arrow character is swapped for a drawn icon. "Next →" shows "Next" followed by
    // the arrow, while the semantics still announce the full label.
    val showArrow = label.endsWith("→")
    val text = if (showArrow) label.dropLast(1).trimEnd() else label

    Box(
        modifier
            .height(56.dp)
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
            .clip(CircleShape)
            .background(if (pressed) Color(0xFF1F1F1F) else Color.Black)
            .semantics { contentDescription = label }
            .clickable(interaction, null, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                text = text,
                color = Color.White,
                fontSize = 15.5.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = fontFamily,
            )
            if (showArrow) {
                Canvas(Modifier.size(16.dp)) {
                    // Drawn on a 24-unit grid: a shaft from x = 5 to x = 19 at y = 12, and a head
                    // through (12, 5), (19, 12) and (12, 19). moveTo splits these into open
                    // subpaths, so the path is only stroked.
                    val sx = size.width / 24f
                    val path = Path().apply {
                        moveTo(5f * sx, 12f * sx)
                        lineTo(19f * sx, 12f * sx)
                        moveTo(12f * sx, 5f * sx)
                        lineTo(19f * sx, 12f * sx)
                        lineTo(12f * sx, 19f * sx)
                    }
                    drawPath(path, Color.White, style = Stroke(2.1f * sx, cap = StrokeCap.Round, join = StrokeJoin.Round))
                }
            }
        }
    }
}

/**
 * Lays out one step: illustration, a two-line title and a two-line description. BoxWithConstraints
 * supplies maxHeight after the 24dp side padding. Below 580dp the layout switches to a 216dp
 * illustration, a 26sp title and a 20dp gap, instead of 264dp, 31sp and 26dp.
 */
@Composable
fun OnboardingScreen(
    step: OnboardingStep,
    fontFamily: FontFamily,
    modifier: Modifier = Modifier,
) {
    BoxWithConstraints(
        modifier.fillMaxSize().padding(horizontal = 24.dp),
    ) {
        val compactHeight = maxHeight < 580.dp
        val illustrationSize = if (compactHeight) 216.dp else 264.dp

        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The top and bottom weights of 0.44 and 0.36 split the leftover height 55% above and
            // 45% below, which puts the block slightly below centre.
            Spacer(Modifier.weight(0.44f))
            OnboardingIllustration(step = step, fontFamily = fontFamily, size = illustrationSize)
            Spacer(Modifier.height(if (compactHeight) 20.dp else 26.dp))
            // The title is always exactly two lines, built from the step's two line fields joined
            // by a newline.
            Text(
                text = "${step.titleLine1}\n${step.titleLine2}",
                color = Color.Black,
                fontSize = if (compactHeight) 26.sp else 31.sp,
                lineHeight = if (compactHeight) 31.sp else 35.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily,
                letterSpacing = (-0.6).sp,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(14.dp))
            Text(
                text = "${step.descLine1}\n${step.descLine2}",
                color = Color(0xFF666666),
                fontSize = 15.5.sp,
                lineHeight = 22.5.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.weight(0.36f))
        }
    }
}

/**
 * Stacks three short strokes at the right, a search-bar row, and a 3 by 3 grid of category tiles.
 * With no height given by OnboardingIllustration, the column is as tall as its content.
 */
@Composable
private fun OrganizeIllustration(fontFamily: FontFamily, modifier: Modifier = Modifier) {
    Column(
        modifier.semantics { contentDescription = "Search input and 3 by 3 grid of content category tiles" },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(Modifier.fillMaxWidth().padding(end = 2.dp), contentAlignment = Alignment.CenterEnd) {
            // Three short strokes spread like rays above the end of the search bar, drawn on a
            // 28-unit grid.
            Canvas(Modifier.size(28.dp, 16.dp)) {
                val u = size.width / 28f
                drawLine(Color.Black, Offset(6f * u, 14f * u), Offset(2f * u, 3f * u), 2.3f * u)
                drawLine(Color.Black, Offset(14f * u, 13f * u), Offset(15f * u, 1f * u), 2.3f * u)
                drawLine(Color.Black, Offset(21f * u, 15f * u), Offset(27f * u, 9f * u), 2.3f * u)
            }
        }
        Spacer(Modifier.height(6.dp))
        Row(
            Modifier
                .fillMaxWidth()
                .height(44.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(Color.White)
                .border(1.5.dp, Color(0xFFB8B8B8), RoundedCornerShape(12.dp))
                .padding(horizontal = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Drawn directly in dp rather than on a scaled grid: a ring of radius 5.5dp centred at
            // (7, 7), and a handle from (11, 11) to (14.5, 14.5), inside the 17dp canvas.
            Canvas(Modifier.size(17.dp)) {
                drawCircle(Color(0xFF666666), 5.5.dp.toPx(), Offset(7.dp.toPx(), 7.dp.toPx()), style = Stroke(1.6.dp.toPx()))
                drawLine(Color(0xFF666666), Offset(11.dp.toPx(), 11.dp.toPx()), Offset(14.5.dp.toPx(), 14.5.dp.toPx()), 1.6.dp.toPx())
            }
            Spacer(Modifier.width(10.dp))
            Text(
                "Search anything...",
                color = Color(0xFF737373),
                fontSize = 13.5.sp,
                fontFamily = fontFamily,
                fontWeight = FontWeight.Normal,
            )
        }
        Spacer(Modifier.height(14.dp))
        // Each number is a CategoryTile index, and 0 to 8 each hit one icon branch.
        val rows = listOf(listOf(0, 1, 2), listOf(3, 4, 5), listOf(6, 7, 8))
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
            rows.forEach { row ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                    // Equal weights split the row width evenly after two 12dp gaps. At a width of
                    // 272dp each tile is (272 - 24) / 3 ≈ 82.7dp wide.
                    row.forEach { index -> CategoryTile(index = index, modifier = Modifier.weight(1f)) }
                }
            }
        }
    }
}
