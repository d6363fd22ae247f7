package com.solsarex.core.platform

/**
 * Null covers both empty and unreadable clipboards; callers cannot tell which.
 */
interface ClipboardBridge {
    /**
     * Best-effort read of clipboard text.
     *
     * Returns null when the clipboard is empty or cannot be read.
     */
    suspend fun readFocusedClipboardText(): String?

    /**
     * Copies text to clipboard and returns true on success.
     */
    suspend fun copyText(text: String): Boolean
}
