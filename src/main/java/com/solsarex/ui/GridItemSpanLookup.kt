/*
 * Adapts a per-item span function to the grid's (scope, index) span callback by looking up the
 * item by index and running span with the scope as its receiver.
 */
package com.solsarex.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.solsarex.core.model.BucketItemSummary

internal class GridItemSpanLookup(
  private val span: LazyGridItemSpanScope.(BucketItemSummary) -> GridItemSpan,
  private val items: List<BucketItemSummary>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
  override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
