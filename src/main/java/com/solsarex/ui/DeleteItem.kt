/*
 * Soft-deletes the item with the fixed id through the repository on each call.
 */
package com.solsarex.ui

import com.solsarex.core.BucketRepository

class DeleteItem(
    private val repository: BucketRepository,
    private val id: String,
) {
    suspend operator fun invoke() {
        repository.softDelete(id)
    }
}
