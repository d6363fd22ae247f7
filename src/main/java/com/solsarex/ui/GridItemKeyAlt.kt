/*
 * This does the same index-to-key lookup, applying key to the item at the given index.
 */
package com.solsarex.ui

import com.solsarex.core.model.BucketItemSummary

internal class GridItemKeyAlt(
  private val key: (BucketItemSummary) -> Any,
  private val items: List<BucketItemSummary>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}
