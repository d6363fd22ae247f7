package com.solsarex.ui

import com.solsarex.core.model.BucketItemSummary

internal class ToggleFavoriteAction(
  private val onFavorite: (String, Boolean) -> Unit,
  private val item: BucketItemSummary,
) : () -> Unit {
  /**
   * Sends the opposite of the flag captured at construction, not the current flag.
   */
  override fun invoke() = onFavorite(item.id, !item.isFavorite)
}
