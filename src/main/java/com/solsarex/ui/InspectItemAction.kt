/*
 * Captures one item so that calling it with no arguments hands the whole item to onInspect.
 */
package com.solsarex.ui

import com.solsarex.core.model.BucketItemSummary

internal class InspectItemAction(
  private val onInspect: (BucketItemSummary) -> Unit,
  private val item: BucketItemSummary,
) : () -> Unit {
  override fun invoke() = onInspect(item)
}
