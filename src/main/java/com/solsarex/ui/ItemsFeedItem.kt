/*
 * Draws one feed entry, chosen by index from a shared list, as a tappable column: a title line, an
 * optional body preview, an action row and a closing divider. The list and all callbacks are fixed
 * at construction, so one instance serves every index. Each tap hands the entry back to a callback
 * instead of changing anything here. Palette values are wrapped in Color at each use, and the
 * monospace family is kept for the status label and code snippets.
 */
package com.solsarex.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solsarex.core.model.BucketItemSummary
import com.solsarex.core.model.ItemType
import com.solsarex.ui.icons.LucideIcons
import com.solsarex.ui.tokens.MonochromePalette

/** Row content for one entry of the items feed list. */
internal class ItemsFeedItem(
    private val items: List<BucketItemSummary>,
    private val onInspect: (BucketItemSummary) -> Unit,
    private val palette: MonochromePalette,
    private val monoFont: FontFamily,
    private val sansFont: FontFamily,
    private val onFavorite: (BucketItemSummary, Boolean) -> Unit,
    private val onMoveToLibrary: ((BucketItemSummary) -> Unit)?,
    private val onDelete: (BucketItemSummary) -> Unit,
) {
    /**
     * Reads items[index] with no bounds check, so index must lie within the list given at
     * construction; nothing is remembered between calls, so every recomposition rebuilds the row
     * from the entry.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val entry = items[index]
        // clickable comes before padding, so the inspect touch area includes the 16dp and 12dp
        // padding around the content.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onInspect(entry) }
                .padding(horizontal = 16.dp, vertical = 12.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the title whatever width the spacer and status label leave, so
                // a long title is cut to one ellipsized line instead of pushing the label off the
                // row.
                Text(
                    text = entry.displayTitle,
                    modifier = Modifier.weight(1f),
                    color = Color(palette.textPrimary),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = sansFont,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.width(8.dp))
                // Joins the wireName of type and sync state with a middle dot; it has no weight,
                // so it keeps its natural width.
                Text(
                    text = "${entry.itemType.wireName} · ${entry.syncState.wireName}",
                    color = Color(palette.textMuted),
                    fontSize = 11.sp,
                    fontFamily = monoFont,
                )
            }
            val preview = entry.bodyPreview
            // Null, empty and whitespace-only previews all skip the block, including its 4dp
            // spacer, so the action row then sits closer to the title.
            if (!preview.isNullOrBlank()) {
                Spacer(Modifier.height(4.dp))
                // Only CODE_SNIPPET previews use the monospace family; every other item type gets
                // sans.
                val family = if (entry.itemType == ItemType.CODE_SNIPPET) {
                    monoFont
                } else {
                    sansFont
                }
                Text(
                    text = preview,
                    color = Color(palette.textSecondary),
                    fontSize = 12.sp,
                    fontFamily = family,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Spacer(Modifier.height(8.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Sends the negation of the current flag, so a favorited entry requests false; the
                // label only changes once an updated entry arrives in the list.
                Row(
                    modifier = Modifier.clickable { onFavorite(entry, !entry.isFavorite) },
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = LucideIcons.Star,
                        contentDescription = null,
                        modifier = Modifier.size(13.dp),
                        tint = Color(palette.textSecondary),
                    )
                    Text(
                        text = if (entry.isFavorite) "Favorited" else "Favorite",
                        color = Color(palette.textSecondary),
                        fontSize = 11.sp,
                        fontFamily = sansFont,
                    )
                }
                // A null callback hides this action entirely rather than showing it disabled; the
                // private val smart-casts to non-null, so it can be called inside the lambda.
                if (onMoveToLibrary != null) {
                    Text(
                        text = "Move to Library",
                        modifier = Modifier.clickable { onMoveToLibrary(entry) },
                        color = Color(palette.textSecondary),
                        fontSize = 11.sp,
                        fontFamily = sansFont,
                    )
                }
                // Calls onDelete directly with the entry; muted icon and text colors set it apart
                // from the other actions.
                Row(
                    modifier = Modifier.clickable { onDelete(entry) },
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = LucideIcons.Trash2,
                        contentDescription = null,
                        modifier = Modifier.size(13.dp),
                        tint = Color(palette.textMuted),
                    )
                    Text(
                        text = "Trash",
                        color = Color(palette.textMuted),
                        fontSize = 11.sp,
                        fontFamily = sansFont,
                    )
                }
            }
            // Sits inside the padded column, so it is inset 16dp on each side and has 12dp of
            // padding below it.
            HorizontalDivider(
                thickness = 1.dp,
                color = Color(palette.borderSubtle),
            )
        }
    }
}
