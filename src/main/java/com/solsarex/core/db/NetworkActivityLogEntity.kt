/*
 * Records one network event's time, host, port, direction, protocol, purpose and outcome as an
 * immutable value.
 */
package com.solsarex.core.db

data class NetworkActivityLogEntity(
    val id: String,
    val timestamp: Long,
    val direction: String,
    val targetHost: String,
    val targetPort: Int,
    val protocol: String,
    val purpose: String,
    val outcome: String,
)
