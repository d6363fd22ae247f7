/*
 * Lists the onboarding pages, each with a two-line title, a two-line description and the label for
 * its button.
 */
package com.solsarex.ui.onboarding

enum class OnboardingStep(
    val titleLine1: String,
    val titleLine2: String,
    val descLine1: String,
    val descLine2: String,
    val buttonLabel: String,
) {
    /**
     * Declaration order fixes each entry's ordinal and its position in entries, so reordering
     * changes that order wherever it is read.
     */
    CAPTURE(
        titleLine1 = "Capture",
        titleLine2 = "Anything",
        descLine1 = "Text, images, links, files,",
        descLine2 = "and more — all in one place.",
        buttonLabel = "Next →",
    ),

    ORGANIZE(
        titleLine1 = "Organize",
        titleLine2 = "Automatically",
        descLine1 = "Smart categories, tags",
        descLine2 = "and filters.",
        buttonLabel = "Next →",
    ),

    /**
     * Only this last entry labels its button "Get Started" instead of "Next →".
     */
    ACCESS(
        titleLine1 = "Access",
        titleLine2 = "Everywhere",
        descLine1 = "Your bucket, synced",
        descLine2 = "across all your devices.",
        buttonLabel = "Get Started",
    ),
}
