package com.solsarex.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solsarex.ui.icons.LucideIcons
import com.solsarex.ui.tokens.MonochromePalette

// Draws the bucket glyph on a 24-unit grid scaled to the canvas width.
private fun DrawScope.drawHeaderMarkShape(color: Color) {
    // Glyph units scale from the width only, so a non-square canvas keeps proportions by width.
    // For example, a 48px width gives s = 2, and the rim oval becomes 30×9 at (9, 12).
    val s = size.width / 24f
    val bucket = Path().apply {
        moveTo(5.5f * s, 8.5f * s)
        lineTo(18.5f * s, 8.5f * s)
        lineTo(16.8f * s, 19.5f * s)
        quadraticBezierTo(12f * s, 21.5f * s, 7.2f * s, 19.5f * s)
        close()
    }
    drawPath(bucket, color)
    // The rim spans y 6 to 10.5, so it covers the body's flat top edge at 8.5.
    drawOval(color, topLeft = Offset(4.5f * s, 6f * s), size = Size(15f * s, 4.5f * s))
    // The handle is drawn in black or white to contrast with the bucket fill. Any color whose red
    // channel exceeds 0.5 gets black, even a pure red one.
    val handleInner = if (color == Color.White || color.red > 0.5f) Color.Black else Color.White
    // Drawn after the rim so it sits on top. Compose angles run clockwise from 3 o'clock, so 15°
    // to 165° traces the lower curve.
    drawArc(
        handleInner, 15f, 150f, false,
        topLeft = Offset(5.8f * s, 7.2f * s), size = Size(12.4f * s, 2.8f * s),
        style = Stroke(width = 1.2f * s, cap = StrokeCap.Round)
    )
    drawLine(color, Offset(15.5f * s, 13f * s), Offset(20.5f * s, 17.5f * s), strokeWidth = 2f * s)
}
@Composable
private fun CaptureComposerBar(palette: MonochromePalette, mono: FontFamily, onSaveText: (String) -> Unit, onImport: () -> Unit) {
    // remember keeps the draft across recompositions only, not across configuration changes.
    var draft by remember { mutableStateOf("") }
    Column(modifier = Modifier.fillMaxWidth().background(Color(palette.bgSecondary)).padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        OutlinedTextField(value = draft, onValueChange = { draft = it }, modifier = Modifier.fillMaxWidth(), placeholder = { Text("Paste text, code, or URL…", color = Color(palette.textMuted), fontFamily = mono) }, maxLines = 4)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Saving is enabled only when the draft has non-whitespace text, and the untrimmed
            // draft is passed on.
            Box(modifier = Modifier.clip(CircleShape).background(Color(palette.accentFill)).clickable(enabled = draft.isNotBlank()) { onSaveText(draft) }.padding(horizontal = 16.dp, vertical = 9.dp)) {
                Text("Save to Bucket", color = Color(palette.accentText), fontSize = 13.sp, fontWeight = FontWeight.Medium, fontFamily = mono)
            }
            Row(modifier = Modifier.clip(CircleShape).border(1.dp, Color(palette.borderStrong), CircleShape).clickable(onClick = onImport).padding(horizontal = 14.dp, vertical = 9.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Icon(LucideIcons.upload, contentDescription = null, modifier = Modifier.size(14.dp), tint = Color(palette.textPrimary))
                Text("Import File", color = Color(palette.textPrimary), fontSize = 13.sp, fontFamily = mono)
            }
        }
    }
    // This sits outside the Column, so the caller receives two sibling nodes.
    HorizontalDivider(thickness = 1.dp, color = Color(palette.borderSubtle))
}
