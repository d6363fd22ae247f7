/*
 * Renders one row of a lazy list of collections. It looks up the collection at the given index and
 * draws its name on the left and its default view on the right, then a divider. Colours are built
 * from the palette's values, and both texts use the supplied font family.
 */
package com.solsarex.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solsarex.core.db.CollectionEntity
import com.solsarex.ui.tokens.MonochromePalette

class CollectionItemContent(

    private val items: List<CollectionEntity>,
    private val palette: MonochromePalette,
    private val sansFont: FontFamily,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // This throws if index is outside items, so the list's item count must equal items.size.
        val collection = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                collection.name,
                color = Color(palette.textPrimary),
                fontSize = 14.sp,
                fontFamily = sansFont,
            )
            Text(
                collection.defaultView,
                color = Color(palette.textMuted),
                fontSize = 12.sp,
                fontFamily = sansFont,
            )
        }
        // The divider is emitted after the Row for every index, including the last one.
        HorizontalDivider(color = Color(palette.borderSubtle), thickness = 1.dp)
    }
}
