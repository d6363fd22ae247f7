package com.solsarex.core.platform

/**
 * The caller supplies the port; a base URL exists only on success.
 */
interface LanServer {
    /**
     * Starts a LAN server for a given session port.
     *
     * On success, carries the server's base URL string.
     */
    suspend fun startSession(port: Int): Result<String>

    suspend fun stopSession()

    /** Best-effort. */
    fun isRunning(): Boolean
}
