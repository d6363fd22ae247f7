package com.solsarex.core.platform

/**
 * Synchronous check; false means playback is not expected to continue once backgrounded.
 */
interface MediaPlayerBridge {
    /**
     * True when playback should be able to continue
     * when the app is backgrounded.
     */
    fun supportsBackgroundAudio(): Boolean
}
