/*
 * Helpers for an items feed screen that read and write Compose state holders for the item list,
 * the add-sheet flag, the search query, the search results and searchQueryForDb. They also provide
 * the search-field placeholder and icon, and fill a lazy grid or a lazy list with item cards or
 * rows. On a text change the query is stored first. Then the results are either cleared or filled
 * by a coroutine, which writes them only if the query has not changed since the search started.
 * Both the grid and the list key each item by id and group it by itemType.
 */
package com.solsarex.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.solsarex.core.model.BucketItemSummary
import com.solsarex.ui.icons.LucideIcons
import com.solsarex.ui.tokens.MonochromePalette
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun itemsFeedScreenLambda0(itemsState: State<List<BucketItemSummary>>) =
  itemsState.value

private fun itemsFeedScreenLambda11(showAddSheet: MutableState<Boolean>) = showAddSheet.value

private fun itemsFeedScreenLambda12(showAddSheet: MutableState<Boolean>, it: Boolean) {
  showAddSheet.value = it
}

/**
 * Reads the flag and writes its negation, so each call flips the add sheet between shown and
 * hidden.
 */
private fun itemsFeedScreenLambda14_0_0_0_0(showAddSheet: MutableState<Boolean>) {
  itemsFeedScreenLambda12(showAddSheet, !itemsFeedScreenLambda11(showAddSheet))
}

// A blank query clears the results; any other query is searched in the background.
private fun itemsFeedScreenLambda14_1_0(
  scope: CoroutineScope,
  searchQuery: MutableState<String>,
  searchResults: MutableState<List<BucketItemSummary>?>,
  searchItems: suspend (String) -> List<BucketItemSummary>?,
  it: String,
) {
  // Storing the query before launching lets the coroutine later compare its own text against the
  // newest query.
  itemsFeedScreenLambda3(searchQuery, it)
  if (it.isBlank()) {
    itemsFeedScreenLambda6(searchResults, null)
  } else {
    // A null result from searchItems leaves the results in the same state as a blank query. A
    // result that arrives after the query changed is dropped.
    scope.launch {
      val results = searchItems(it)
      // Typing "ca" and then "cat" before the "ca" search returns leaves "cat" stored, so the "ca"
      // list is discarded.
      if (itemsFeedScreenLambda2(searchQuery) == it) itemsFeedScreenLambda6(searchResults, results)
    }
  }
}

@Composable
private fun itemsFeedScreenLambda14_2(palette: MonochromePalette, mono: FontFamily) {
  Text(text = "Search titles, tags, type:, platform:…", color = Color(palette.textMuted), fontFamily = mono)
}

@Composable
private fun itemsFeedScreenLambda14_3(palette: MonochromePalette) {
  Icon(imageVector = LucideIcons.Search, contentDescription = null, modifier = Modifier.size(16.dp), tint = Color(palette.textMuted))
}

/**
 * Writes only searchQueryForDb and leaves searchQuery and searchResults untouched.
 */
private fun itemsFeedScreenLambda14_4_0_0_0(
  it: String,
  searchQueryForDb: MutableState<String>,
) {
  itemsFeedScreenLambda9(searchQueryForDb, it)
}

private fun itemsFeedScreenLambda14_6_0(
  displayItems: List<BucketItemSummary>,
  palette: MonochromePalette,
  onOpen: Function1<String, Unit>,
  sans: FontFamily,
  mono: FontFamily,
  gridScope: LazyGridScope,
) {
  // Keying by id ties each card's composition state to its item across reorders; ids must be
  // unique within displayItems, since lazy layouts reject duplicate keys.
  gridScope.items(
    displayItems,
    key = ::itemsFeedScreenLambda14_6_0_0,
    contentType = ::itemsFeedScreenLambda14_6_0_1,
  ) { item ->
    BucketItemCard(item = item, palette = palette, onClick = onOpen, sans = sans, mono = mono)
  }
}

private fun itemsFeedScreenLambda14_6_0_0(it: BucketItemSummary) = it.id

/**
 * Items with the same itemType share a content type, so the grid can reuse their composition slots
 * for one another.
 */
private fun itemsFeedScreenLambda14_6_0_1(it: BucketItemSummary) = it.itemType

private fun itemsFeedScreenLambda14_7_0(
  displayItems: List<BucketItemSummary>,
  onOpen: Function1<String, Unit>,
  palette: MonochromePalette,
  sans: FontFamily,
  mono: FontFamily,
  onLoadThumbnail: Function2<String, Int, Result<BitmapImage>>,
  onEdit: Function1<String, Unit>,
  onDelete: Function1<String, Unit>,
  listScope: LazyListScope,
) {
  // Same keying rule as the grid, but each row also gets the thumbnail loader and the edit and
  // delete callbacks.
  listScope.items(
    displayItems,
    key = ::itemsFeedScreenLambda14_7_0_0,
    contentType = ::itemsFeedScreenLambda14_7_0_1,
  ) { item ->
    BucketItemRow(item = item, onClick = onOpen, palette = palette, sans = sans, mono = mono, onLoadThumbnail = onLoadThumbnail, onEdit = onEdit, onDelete = onDelete)
  }
}

private fun itemsFeedScreenLambda14_7_0_0(it: BucketItemSummary) = it.id

private fun itemsFeedScreenLambda14_7_0_1(it: BucketItemSummary) = it.itemType

/**
 * The coroutine calls this after its search finishes, so it returns the query at that moment, not
 * the query at launch.
 */
private fun itemsFeedScreenLambda2(searchQuery: MutableState<String>): String {
  return searchQuery.value
}

private fun itemsFeedScreenLambda3(searchQuery: MutableState<String>, value: String) {
  searchQuery.value = value
}

private fun itemsFeedScreenLambda5(searchResults: MutableState<List<BucketItemSummary>?>): List<BucketItemSummary>? {
  return searchResults.value
}

/**
 * A blank query stores null here, while a search that finds nothing stores whatever searchItems
 * returned, such as an empty list.
 */
private fun itemsFeedScreenLambda6(searchResults: MutableState<List<BucketItemSummary>?>, value: List<BucketItemSummary>?) {
  searchResults.value = value
}

private fun itemsFeedScreenLambda8(searchQueryForDb: MutableState<String>): String {
  return searchQueryForDb.value
}

private fun itemsFeedScreenLambda9(searchQueryForDb: MutableState<String>, value: String) {
  searchQueryForDb.value = value
}
