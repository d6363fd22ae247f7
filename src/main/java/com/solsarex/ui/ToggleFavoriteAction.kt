package com.solsarex.ui

import com.solsarex.core.BucketRepository

import kotlinx.coroutines.CoroutineScope

/**
 * Fits launch's block type; id and flag are fixed at creation.
 */
internal fun toggleFavoriteAction(
    repository: BucketRepository,
    id: String,
    nextFavorite: Boolean,
): suspend CoroutineScope.() -> Unit = { repository.toggleFavorite(id, nextFavorite) }
