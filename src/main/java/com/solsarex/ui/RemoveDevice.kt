/*
 * Revokes a device through the repository, identifying it only by its id.
 */
package com.solsarex.ui

import com.solsarex.core.BucketRepository
import com.solsarex.core.model.DeviceSummary

private suspend fun removeDevice(repository: BucketRepository, dev: DeviceSummary) {
  repository.revokeDevice(dev.id)
}
