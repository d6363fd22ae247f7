package com.solsarex.core.platform

/**
 * Cancel and failure both yield false, so callers cannot tell them apart.
 */
interface BiometricAuth {
    /**
     * Best-effort availability check.
     */
    suspend fun isAvailable(): Boolean

    /**
     * Prompts the user to authenticate using platform biometrics / device credentials.
     *
     * Returns true on successful authentication, false on cancel or failure.
     */
    suspend fun authenticate(promptTitle: String): Boolean
}
