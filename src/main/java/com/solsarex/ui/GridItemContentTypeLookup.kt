/*
 * Turns a grid index into a content type by applying contentType to the item at that position.
 */
package com.solsarex.ui

import com.solsarex.core.model.BucketItemSummary

internal class GridItemContentTypeLookup(
  private val contentType: (BucketItemSummary) -> Any,
  private val items: List<BucketItemSummary>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = contentType(items[index])
}
