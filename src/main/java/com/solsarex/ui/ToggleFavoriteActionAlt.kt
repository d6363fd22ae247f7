/*
 * Wraps a repository favorite update as a coroutine block, where the caller supplies the target
 * state rather than a flip.
 */
package com.solsarex.ui

import com.solsarex.core.BucketRepository

import kotlinx.coroutines.CoroutineScope

internal fun toggleFavoriteActionAlt(
    repository: BucketRepository,
    id: String,
    favorite: Boolean,
): suspend CoroutineScope.() -> Unit = { repository.toggleFavorite(id, favorite) }
