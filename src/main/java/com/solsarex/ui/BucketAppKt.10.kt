package com.solsarex.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

// Searchable, filterable feed of bucket items with a title bar, filter chips and
// either an empty message, a grid or a list.
@Composable
private fun ItemsFeedScreen(
    title: String,
    emptyMessage: String,
    items: Flow<List<BucketItemSummary>>,
    palette: MonochromePalette,
    ui: FontFamily,
    mono: FontFamily,
    onSearch: suspend (String) -> List<BucketItemSummary>,
    onOpenItem: (BucketItemSummary) -> Unit,
    onExtractCodeItem: (BucketItemSummary, String) -> Unit,
    onToggleMediaPlay: (BucketItemSummary) -> Unit,
    onToggleTranscription: (String) -> Unit,
) {
    // The list starts empty, so the empty message shows until the flow first emits.
    val itemsList by items.collectAsState(emptyList())
    var query by remember { mutableStateOf("") }
    // Null means no search is active. An empty list means a search matched nothing, and the empty
    // message then shows.
    var overriddenItems by remember { mutableStateOf<List<BucketItemSummary>?>(null) }
    // The keys here must match the chip keys below and the branches of the filter when.
    var activeFilter by remember { mutableStateOf("all") }
    // Plain remember keeps the view mode and filter only while this stays in composition. They
    // reset to list view and "all" after that.
    var isGridView by remember { mutableStateOf(false) }
    // This scope is tied to the composition, so pending searches are cancelled when the screen
    // leaves it.
    val searchScope = rememberCoroutineScope()
    // A held search result takes priority over the collected flow, so new emissions stay hidden
    // until the query is cleared back to blank.
    val activeSource = overriddenItems ?: itemsList
    // This is recomputed only when the source list or the filter key changes. Any key not matched
    // below, including "all", passes the source through unfiltered.
    val displayedItems = remember(activeSource, activeFilter) {
        when (activeFilter) {
            "code" -> activeSource.filter { it.itemType == ItemType.CODE_SNIPPET || it.itemType == ItemType.CODE_FILE }
            "links" -> activeSource.filter { it.itemType == ItemType.BOOKMARK || it.itemType == ItemType.LINK }
            "notes" -> activeSource.filter { it.itemType == ItemType.TEXT_NOTE || it.itemType == ItemType.MARKDOWN_NOTE || it.itemType == ItemType.CHECKLIST }
            "media" -> activeSource.filter {
                it.itemType == ItemType.IMAGE || it.itemType == ItemType.GIF || it.itemType == ItemType.VIDEO || it.itemType == ItemType.AUDIO
            }
            else -> activeSource
        }
    }

    Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.Start) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(title, color = Color(palette.textPrimary), fontSize = 16.sp, fontWeight = FontWeight.SemiBold, fontFamily = ui)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                // This shows the count after search and filter are applied, not the total.
                Text(displayedItems.size.toString(), color = Color(palette.textMuted), fontSize = 12.sp, fontFamily = mono)
                Box(
                    Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .border(1.dp, Color(palette.borderSubtle), RoundedCornerShape(4.dp))
                        .clickable { isGridView = !isGridView }.padding(6.dp),
                ) {
                    Icon(
                        if (isGridView) LucideIcons.list else LucideIcons.layoutGrid,
                        contentDescription = if (isGridView) "List view" else "Grid view",
                        modifier = Modifier.size(15.dp), tint = Color(palette.textPrimary),
                    )
                }
            }
        }

        OutlinedTextField(
            query,
            {
                // The field updates at once, and the search result arrives later from the
                // coroutine.
                query = it
                // A blank query falls back to the collected items; otherwise the search result replaces them
                searchScope.launch {
                    overriddenItems = if (it.isBlank()) null else onSearch(it)
                }
            },
            Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            placeholder = { Text("Search", color = Color(palette.textMuted), fontFamily = ui) },
            leadingIcon = {
                Icon(LucideIcons.search, contentDescription = null, modifier = Modifier.size(16.dp), tint = Color(palette.textMuted))
            },
            singleLine = true,
        )

        Row(
            Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            listOf(
                "all" to "All",
                "links" to "Links",
                "notes" to "Notes",
                "code" to "Code",
                "media" to "Media",
            ).forEach { (key, label) ->
                val selected = activeFilter == key
                // Clip comes before background so the fill is circular. Clickable comes before
                // padding so the whole chip responds to taps.
                Box(
                    Modifier
                        .clip(CircleShape)
                        .background(Color(if (selected) palette.accentFill else palette.bgSecondary))
                        .border(1.dp, Color(if (selected) palette.accentFill else palette.borderSubtle), CircleShape)
                        .clickable { activeFilter = key }
                        .padding(horizontal = 12.dp, vertical = 5.dp),
                ) {
                    Text(
                        label,
                        color = Color(if (selected) palette.accentText else palette.textPrimary),
                        fontSize = 12.sp,
                        fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
                        fontFamily = ui,
                    )
                }
            }
        }

        HorizontalDivider(thickness = 1.dp, color = Color(palette.borderSubtle))

        // This checks the filtered list, so a filter with no matches shows the empty message even
        // when the source has items.
        if (displayedItems.isEmpty()) {
            Box(Modifier.fillMaxSize().padding(24.dp), Alignment.Center) {
                Text(emptyMessage, color = Color(palette.textSecondary), fontSize = 13.sp, fontFamily = ui)
            }
        } else if (isGridView) {
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Grid cards only wire up opening the item. Code extraction, media play and
                // transcription toggles are reachable only from list rows.
                items(displayedItems) { item ->
                    BucketItemCard(
                        item = item,
                        palette = palette,
                        mono = mono,
                        ui = ui,
                        onOpen = { onOpenItem(item) },
                    )
                }
            }
        } else {
            LazyColumn(Modifier.fillMaxSize()) {
                // A divider is drawn only between rows, never above the first one.
                itemsIndexed(displayedItems) { index, item ->
                    if (index > 0) HorizontalDivider(color = Color(palette.borderSubtle))
                    BucketItemRow(
                        item = item,
                        palette = palette,
                        mono = mono,
                        ui = ui,
                        onOpen = { onOpenItem(item) },
                        onExtractCode = { language -> onExtractCodeItem(item, language) },
                        onToggleMediaPlay = { onToggleMediaPlay(item) },
                        onToggleTranscription = { onToggleTranscription(item.id) },
                    )
                }
            }
        }
    }
}
