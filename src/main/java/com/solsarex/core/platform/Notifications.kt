package com.solsarex.core.platform

/**
 * Returns nothing and does not suspend, so delivery is never confirmed.
 */
interface Notifications {
    /**
     * Best-effort user-visible transfer notification.
     */
    fun showTransferNotification(title: String, message: String)
}
