/*
 * Turns the repository search into a suspending function from query text to summaries.
 */
package com.solsarex.ui

import com.solsarex.core.BucketRepository
import com.solsarex.core.model.BucketItemSummary

internal fun searchQueryAlt(repository: BucketRepository): suspend (String) -> List<BucketItemSummary> =
    { q -> repository.search(q) }
