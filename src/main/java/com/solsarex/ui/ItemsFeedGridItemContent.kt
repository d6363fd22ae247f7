/*
 * Draws one feed card for a summary, with a small monospace type label above a title of up to two
 * lines, inside a rounded, bordered box colored from the palette. Tapping anywhere on the card
 * sends the summary to onInspect. Both font families come from the caller, so this function picks
 * only sizes and weights.
 */
package com.solsarex.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solsarex.core.model.BucketItemSummary
import com.solsarex.ui.tokens.MonochromePalette

@Composable
internal fun ItemsFeedGridItemContent(
  summary: BucketItemSummary,
  palette: MonochromePalette,
  onInspect: (BucketItemSummary) -> Unit,
  monoFont: FontFamily,
  sansFont: FontFamily,
) {
  // Modifier order matters here. Clip comes before background so the fill follows the rounded
  // corners. Clickable comes before padding so the 12dp inner margin also takes taps.
  Column(
    modifier = Modifier
      .fillMaxWidth()
      .clip(RoundedCornerShape(8.dp))
      .border(1.dp, Color(palette.borderSubtle), RoundedCornerShape(8.dp))
      .background(Color(palette.bgSecondary))
      .clickable { onInspect(summary) }
      .padding(12.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    // Type Label - Mono 10sp textMuted
    Text(
      text = summary.itemType.wireName,
      color = Color(palette.textMuted),
      fontSize = 10.sp,
      fontFamily = monoFont,
    )
    
    // Keeps a fixed 4dp gap between the type label and the title.
    Spacer(Modifier.height(4.dp))
    
    // Title - Sans 13sp textPrimary medium weight
    Text(
      text = summary.displayTitle,
      color = Color(palette.textPrimary),
      fontSize = 13.sp,
      fontWeight = FontWeight.Medium,
      fontFamily = sansFont,
      overflow = TextOverflow.Ellipsis,
      maxLines = 2,
    )
  }
}
