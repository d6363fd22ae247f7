package com.solsarex.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bucket.ui_shared.generated.resources.Res
import com.solsarex.ui.icons.LucideIcons
import com.solsarex.ui.tokens.MonochromePalette
import io.github.alexzhirkevich.compottie.DotLottie
import io.github.alexzhirkevich.compottie.LottieCompositionSpec
import io.github.alexzhirkevich.compottie.animateLottieCompositionAsState
import io.github.alexzhirkevich.compottie.rememberLottieComposition
import io.github.alexzhirkevich.compottie.rememberLottiePainter

@Composable
private fun CaptureToastOverlay(
    text: String,
    saved: Boolean,
    palette: MonochromePalette,
    family: FontFamily,
    onUndo: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The capture animation plays once while the toast is in its saved state.
    val composition by rememberLottieComposition {
        // The animation file is read from bundled resources inside the spec lambda, not during
        // composition.
        LottieCompositionSpec.DotLottie(Res.readBytes("files/bucket-capture.lottie"))
    }
    // With iterations = 1 and isPlaying tied to saved, the animation stays paused while saved is
    // false and plays through once after it turns true.
    val animationState = animateLottieCompositionAsState(
        composition = composition,
        iterations = 1,
        isPlaying = saved,
    )
    // Filling the screen with bottom-centre alignment keeps the toast 16.dp above the bottom edge.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // clip comes before background so the fill takes the same 8.dp rounded shape as the
        // border.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(Color(palette.bgElevated))
                .border(1.dp, Color(palette.borderStrong), RoundedCornerShape(8.dp))
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // weight(1f) gives this side all the width the Undo and dismiss controls leave, so a
            // long capture text is ellipsized rather than pushing those controls out of the row.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // composition is null until the file has loaded, so the icon and its spacer appear
                // only then, and the text moves right when they do.
                if (saved && composition != null) {
                    Image(
                        painter = rememberLottiePainter(
                            composition = composition,
                            progress = { animationState.value },
                        ),
                        contentDescription = "Saved to SaveBin",
                        modifier = Modifier.size(34.dp),
                    )
                    Spacer(Modifier.width(8.dp))
                }
                Column {
                    Text(
                        text = "Saved to SaveBin",
                        color = Color(palette.textPrimary),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = family,
                    )
                    Text(
                        text = text,
                        color = Color(palette.textSecondary),
                        fontSize = 11.sp,
                        fontFamily = family,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(
                    text = "Undo",
                    color = Color(palette.textPrimary),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = family,
                    modifier = Modifier.clickable { onUndo() },
                )
                // size comes before clickable, so the dismiss touch area is the 16.dp icon itself.
                Icon(LucideIcons.X, "Dismiss", tint = Color(palette.textMuted), modifier = Modifier.size(16.dp).clickable { onDismiss() })
            }
        }
    }
}
