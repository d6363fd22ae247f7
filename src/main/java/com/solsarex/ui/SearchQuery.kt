/*
 * Builds a suspending search function that forwards each query string to the repository.
 */
package com.solsarex.ui

import com.solsarex.core.BucketRepository
import com.solsarex.core.model.BucketItemSummary

internal fun searchQuery(repository: BucketRepository): suspend (String) -> List<BucketItemSummary> =
    { query -> repository.search(query) }
