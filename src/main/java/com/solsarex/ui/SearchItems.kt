/*
 * Runs onSearch for the query and replaces searchResults with the list it returns.
 */
package com.solsarex.ui

import androidx.compose.runtime.MutableState
import com.solsarex.core.model.BucketItemSummary

private suspend fun searchItems(
  onSearch: suspend (String) -> List<BucketItemSummary>,
  next: String,
  searchResults: MutableState<List<BucketItemSummary>>,
) {
  searchResults.value = onSearch(next)
}
