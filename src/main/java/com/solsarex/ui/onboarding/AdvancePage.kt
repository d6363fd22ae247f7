package com.solsarex.ui.onboarding

import androidx.compose.foundation.pager.PagerState

/**
 * Moves [pagerState] to the page after the current one, jumping without
 * animation when reduced motion is enabled.
 */
internal suspend fun advancePage(reducedMotionEnabled: Boolean, pagerState: PagerState) {
    // Not clamped to the page count here, so page 2 always requests page 3.
    val nextPage = pagerState.currentPage + 1
    if (reducedMotionEnabled) {
        pagerState.scrollToPage(nextPage)
    } else {
        pagerState.animateScrollToPage(nextPage)
    }
}
