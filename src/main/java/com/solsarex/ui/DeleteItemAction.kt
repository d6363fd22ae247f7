/*
 * Captures one item so that calling it with no arguments passes that item's id to onDelete.
 */
package com.solsarex.ui

import com.solsarex.core.model.BucketItemSummary

internal class DeleteItemAction(
  private val onDelete: (String) -> Unit,
  private val item: BucketItemSummary,
) : () -> Unit {
  override fun invoke() = onDelete(item.id)
}
