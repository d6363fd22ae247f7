/*
 * Builds a suspending block that sets the item's favorite state to the requested value through the
 * repository.
 */
package com.solsarex.ui

import com.solsarex.core.BucketRepository

import kotlinx.coroutines.CoroutineScope

internal fun toggleFavoriteActionAlt2(
    repository: BucketRepository,
    id: String,
    wantsFavorite: Boolean,
): suspend CoroutineScope.() -> Unit =
    { repository.toggleFavorite(id, wantsFavorite) }
