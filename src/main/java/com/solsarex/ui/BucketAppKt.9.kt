package com.solsarex.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solsarex.core.model.BucketItemSummary
import com.solsarex.core.model.ItemType
import com.solsarex.ui.icons.LucideIcons
import com.solsarex.ui.tokens.MonochromePalette

// Bottom sheet with an item's details over a dimmed backdrop; tapping the backdrop closes it.
@Composable
private fun ItemInspectionOverlay(
    summary: BucketItemSummary,
    palette: MonochromePalette,
    uiFamily: FontFamily,
    metaFamily: FontFamily,
    onCopy: () -> Unit,
    onClose: () -> Unit,
) {
    // Full-screen scrim, black at alpha 0x66 (about 40%); BottomCenter pins the sheet to the
    // bottom edge.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0x66000000))
            .clickable(onClick = onClose),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // Only the top corners are rounded because the sheet sits on the bottom edge. The clip
        // comes before the background so the fill follows the shape, and the border repeats the
        // same shape.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                .background(Color(palette.bgPrimary))
                .border(1.dp, Color(palette.borderStrong), RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                // Swallows taps so they do not reach the backdrop
                .clickable(onClick = {})
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives a long title only the width left over, so the close icon is
                // never pushed off.
                Text(
                    text = summary.displayTitle,
                    modifier = Modifier.weight(1f),
                    color = Color(palette.textPrimary),
                    fontSize = 16.sp,
                    fontFamily = uiFamily,
                    fontWeight = FontWeight.SemiBold,
                )
                Icon(
                    imageVector = LucideIcons.x,
                    contentDescription = "Close",
                    tint = Color(palette.textPrimary),
                    modifier = Modifier.size(20.dp).clickable(onClick = onClose),
                )
            }
            Text(
                text = "Type: ${summary.itemType.wireName} (${summary.subtype})",
                color = Color(palette.textMuted),
                fontSize = 11.sp,
                fontFamily = metaFamily,
            )
            // Read into a local so the null check below smart-casts it to non-null for the Text;
            // the property itself can't be smart-cast.
            val preview = summary.bodyPreview
            // Null, empty or whitespace-only previews drop the whole panel rather than showing an
            // empty grey box.
            if (!preview.isNullOrBlank()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(6.dp))
                        .background(Color(palette.bgSecondary))
                        .padding(12.dp),
                ) {
                    // Code snippets use the meta font; every other item type uses the UI font.
                    Text(
                        text = preview,
                        color = Color(palette.textPrimary),
                        fontSize = 13.sp,
                        fontFamily = if (summary.itemType == ItemType.CODE_SNIPPET) metaFamily else uiFamily,
                    )
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // One tap both copies and dismisses: onCopy runs first, then onClose, so the copy
                // happens before the sheet is removed.
                Box(
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(Color(palette.accentFill))
                        .clickable(onClick = {
                            onCopy()
                            onClose()
                        })
                        .padding(horizontal = 16.dp, vertical = 9.dp),
                ) {
                    Text(
                        "Copy",
                        color = Color(palette.accentText),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = uiFamily,
                    )
                }
            }
        }
    }
}
