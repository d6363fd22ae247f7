package com.solsarex.core.platform

/**
 * Best-effort background task enqueueing for post-capture processing.
 */
interface BackgroundWork {
    /**
     * Returns nothing, so callers get no signal if enqueueing fails.
     */
    fun enqueuePostCaptureProcessing(itemId: String)
}
