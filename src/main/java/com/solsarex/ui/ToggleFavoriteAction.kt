/*
 * Pairs a suspending repository favorite update with a click handler that requests the opposite of
 * an item's current favorite state.
 */
package com.solsarex.ui

import com.solsarex.core.BucketRepository
import com.solsarex.core.model.BucketItemSummary
import kotlinx.coroutines.CoroutineScope

internal fun toggleFavoriteAction(
    repository: BucketRepository,
    id: String,
    nextFavorite: Boolean,
): suspend CoroutineScope.() -> Unit = { repository.toggleFavorite(id, nextFavorite) }

internal class ToggleFavoriteAction(
  private val onFavorite: (String, Boolean) -> Unit,
  private val item: BucketItemSummary,
) : () -> Unit {
  /**
   * Negates the flag of the item captured at construction, so a favorited item (true) passes
   * false.
   */
  override fun invoke() = onFavorite(item.id, !item.isFavorite)
}
