/*
 * Tests BucketRepository's search and ingest rules on the Room database that AppContainer builds
 * inside Robolectric. freshApp resets the container before each test, and the repository getter
 * fetches it again on every use, so each test starts with an empty library. Calls run on the
 * blocking helper from AppHarness. Search results are compared as sorted display titles, so the
 * order the repository returns does not matter.
 */
package com.solsarex

import com.solsarex.AppHarness.blocking
import com.solsarex.core.model.ItemType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** BucketRepository on the app's own Room database, as AppContainer builds it. */
@RunWith(RobolectricTestRunner::class)
class RepositoryRulesTest {
    @Before
    fun freshApp() = AppHarness.resetContainer()

    /**
     * A getter, not a stored value, so it always uses the repository of the current container
     * after a reset.
     */
    private val repository get() = AppHarness.repository()

    private fun titles(query: String) = blocking { repository.search(query) }.map { it.displayTitle }.sorted()

    @Test
    fun searchMatchesPrefixesOfEveryTermThenFilters() {
        val code = blocking { repository.ingestTextOrUrl("fun parse() = \"kotlin\"") }
        blocking {
            repository.ingestTextOrUrl("kotlin reading notes")
            repository.ingestTextOrUrl("https://github.com/kotlin/repo")
            repository.ingestTextOrUrl("gone kotlin note").also { repository.softDelete(it.id) }
            repository.toggleFavorite(code.id, true)
        }
        // Soft-deleted items are left out. "kot" matches "kotlin" as a prefix in the code snippet,
        // the note and the link title.
        assertEquals(listOf("GitHub · kotlin/repo", "fun parse() = \"kotlin\"", "kotlin reading notes"), titles("kot"))
        // Extra spaces between terms are ignored, and every term must match.
        assertEquals(listOf("kotlin reading notes"), titles("kotlin  read"))
        // The quote and the trailing star are stripped, leaving "read" as a prefix term.
        assertEquals(listOf("kotlin reading notes"), titles("\"read*"))
        // The type:, platform: and is:favorite filters narrow the results that the remaining term
        // found.
        assertEquals(listOf("fun parse() = \"kotlin\""), titles("type:CODE_SNIPPET kotlin"))
        assertEquals(listOf("GitHub · kotlin/repo"), titles("platform:GitHub kotlin"))
        assertEquals(listOf("fun parse() = \"kotlin\""), titles("is:favorite kotlin"))
        assertTrue(titles("   ").isEmpty())
        assertTrue(titles("type:bookmark").isEmpty())
        // A query that is only a quote and a star has no term left, so nothing is returned.
        assertTrue(titles("\"*").isEmpty())
    }

    @Test
    fun ingestedTextAndLinksGetTheirTypeAndTitle() {
        // Surrounding whitespace is trimmed, and the title comes from the first line cut to 72
        // characters.
        val long = blocking { repository.ingestTextOrUrl("  ${"x".repeat(80)}\nsecond line  ", sourceOrigin = "composer") }
        assertEquals("x".repeat(72) to ItemType.TEXT_NOTE, long.displayTitle to long.itemType)
        val checklist = blocking { repository.ingestTextOrUrl("Groceries\n- [ ] eggs") }
        assertEquals(ItemType.CHECKLIST, checklist.itemType)
        // An uppercase scheme is accepted and gclid is removed. The title drops "www" but the
        // preview keeps it.
        val plainLink = blocking { repository.ingestTextOrUrl("HTTPS://www.example.org/a?gclid=1") }
        assertEquals(Triple(ItemType.BOOKMARK, "example.org", "link"), Triple(plainLink.itemType, plainLink.displayTitle, plainLink.subtype))
        assertEquals("https://www.example.org/a", plainLink.bodyPreview)
        // titleOverride replaces the derived title, while the platform is still found from the
        // URL.
        val titled = blocking { repository.ingestTextOrUrl("https://youtu.be/v1", titleOverride = "Talk") }
        assertEquals("Talk" to "youtube", titled.displayTitle to titled.platformId)
    }
}
