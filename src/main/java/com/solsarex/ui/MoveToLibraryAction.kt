/*
 * Captures one item so that calling it with no arguments passes its id to onMoveToLibrary.
 */
package com.solsarex.ui

import com.solsarex.core.model.BucketItemSummary

internal class MoveToLibraryAction(
  private val onMoveToLibrary: (String) -> Unit,
  private val item: BucketItemSummary,
) : () -> Unit {
  override fun invoke() = onMoveToLibrary(item.id)
}
