/*
 * Turns a grid index into a key by applying key to the item at that position.
 */
package com.solsarex.ui

import com.solsarex.core.model.BucketItemSummary

internal class GridItemKey(
  private val key: (BucketItemSummary) -> Any,
  private val items: List<BucketItemSummary>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}
