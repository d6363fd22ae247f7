/*
 * Drives the app end to end under Robolectric, through a Compose rule that attaches to whichever
 * activity AppHarness launches. Each test calls AppHarness.resetContainer first, optionally seeds
 * items straight into the repository, then launches the app. It then clicks and types through
 * semantics nodes and checks both the screen and the repository results. Small helpers wrap
 * capturing a note, waiting for a number to appear and opening a bottom-bar tab. PickedFiles gives
 * display names for content URIs whose bytes are registered on the shadow resolver, so the import
 * path can read both.
 */
package com.solsarex

import android.app.Activity
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertHeightIsAtLeast
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.solsarex.AppHarness.awaitText
import com.solsarex.AppHarness.blocking
import com.solsarex.android.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Native graphics mode makes captureToImage return real pixels, which themeChipsSwitchThePalette
 * compares exactly.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShellJobsTest {
    /**
     * The empty rule sets no content of its own; it finds the hierarchy of the launched activity,
     * so every test must launch before its first node lookup.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun freshApp() = AppHarness.resetContainer()

    /**
     * Opens the capture sheet, types into the first editable field and saves; the caller must be
     * on a screen showing "Capture" and waits for the outcome itself.
     */
    private fun capture(text: String) {
        compose.onNodeWithText("Capture").performClick()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(text)
        compose.onNodeWithText("Save to Bucket").performClick()
    }

    @Test
    fun onboardingRunsThreeStepsThenOpensTheInboxAndIsRemembered() {
        // Passing onboarded = false makes the launch show the three onboarding steps, each
        // recognised by one headline word, before the inbox.
        AppHarness.launch(onboarded = false)
        compose.onNodeWithText("Anything", substring = true).assertExists()
        compose.onNodeWithText("Next").performClick()
        compose.awaitText("Automatically")
        // The search bar and all three tile rows get their full height.
        compose.onNodeWithContentDescription("3 by 3 grid", substring = true).assertHeightIsAtLeast(290.dp)
        compose.onNodeWithText("Next").performClick()
        compose.awaitText("Everywhere")
        compose.onNodeWithText("Get Started").performClick()
        compose.awaitText("Tap + Capture")
        // The flag read here is what the onboarding leaves in private preferences once Get Started
        // is tapped; a launch without it would start at onboarding again.
        val prefs = AppHarness.context.getSharedPreferences("bucket_ui_prefs", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("onboarding_completed", false))
    }

    @Test
    fun capturedLinkIsTypedAndTitledThenUndoRemovesIt() {
        AppHarness.launch()
        compose.onNodeWithText("Capture").performClick()
        // Save stays disabled while the field is empty.
        compose.onNodeWithText("Save to Bucket").assertIsNotEnabled()
        // The stored bodyPreview checked below has no query string, so the tracking parameter is
        // dropped at capture, and the title shown is built from the path segments.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("https://github.com/owner/repo/issues/12?utm_source=x")
        compose.onNodeWithText("Save to Bucket").performClick()
        compose.awaitText("Saved to SaveBin")
        compose.awaitText("bookmark · local-only")
        assertEquals(2, compose.onAllNodesWithText("GitHub · owner/repo/issues/12").fetchSemanticsNodes().size)
        val stored = blocking { AppHarness.repository().search("owner") }.single()
        assertEquals("github", stored.platformId)
        assertEquals("https://github.com/owner/repo/issues/12", stored.bodyPreview)

        // Undo deletes the item from the repository too, not only from the screen, and the inbox
        // returns to its empty message.
        compose.onNodeWithText("Undo").performClick()
        compose.awaitText("Tap + Capture")
        assertTrue(blocking { AppHarness.repository().search("owner") }.isEmpty())
    }

    /**
     * Each item is written and awaited before the next one, in argument order, so all exist before
     * launch and the last argument is the newest.
     */
    private fun seed(vararg texts: String) = texts.map { text ->
        Thread.sleep(3) // distinct creation times, so "newest first" is well defined
        blocking { AppHarness.repository().ingestTextOrUrl(text) }
    }

    /**
     * Matches only a node whose whole text equals n, so count(1) is not satisfied by a title such
     * as "issues/12"; any node with that exact text passes, and the wait fails after 10 seconds.
     */
    private fun count(n: Int) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(n.toString(), substring = false).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Tabs are found by content description, while feed chips below are found by their visible
     * text.
     */
    private fun tab(label: String) = compose.onNodeWithContentDescription(label).performClick()

    @Test
    fun importedFilesAreTypedByMagicBytesAndACancelledPickAddsNothing() {
        // These bytes are saved under the name photo.jpg, yet the test expects subtype "png" and a
        // hit for "mismatch", so the type must come from the content, not the file name.
        val png = byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A, 0, 0, 0, 0x0D)
        val files = mapOf("photo.jpg" to png, "notes.pdf" to "%PDF-1.7 body".toByteArray())
        // Registers PickedFiles under the picked.test authority so name queries for these URIs
        // reach it, while the resolver shadow supplies their bytes.
        Robolectric.setupContentProvider(PickedFiles::class.java, "picked.test")
        val resolver = shadowOf(AppHarness.context.contentResolver)
        files.forEach { (name, bytes) -> resolver.registerInputStream(Uri.parse("content://picked.test/$name"), bytes.inputStream()) }
        val scenario = AppHarness.launch()

        // Opens the import flow, polls up to 10 seconds until the activity has started a picker
        // for result, then returns the given code and intent as if that picker had finished.
        fun pick(result: Int, data: Intent?) {
            compose.onNodeWithText("Capture").performClick()
            compose.onNodeWithText("Import File").performClick()
            var activity: Activity? = null
            compose.waitUntil(10_000) {
                // The activity is only reachable inside onActivity, so the reference is refreshed
                // on every poll.
                scenario.onActivity { activity = it }
                shadowOf(activity).peekNextStartedActivityForResult() != null
            }
            val started = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(started.intent, result, data)
        }

        // A cancelled pick with no data must add nothing, which shows as the inbox keeping its
        // empty message.
        pick(Activity.RESULT_CANCELED, null)
        compose.awaitText("Tap + Capture")
        // mapOf keeps insertion order, so uris[0] is photo.jpg and uris[1] is notes.pdf.
        val uris = files.keys.map { Uri.parse("content://picked.test/$it") }
        val chosen = Intent().apply {
            // Both URIs go into clipData, the form a multi-select picker returns, so one result
            // imports two files.
            clipData = ClipData.newRawUri("", uris[0]).apply { addItem(ClipData.Item(uris[1])) }
        }
        pick(Activity.RESULT_OK, chosen)
        compose.awaitText("notes.pdf")
        compose.onNodeWithText("image · local-only").assertExists()
        compose.onNodeWithText("pdf · local-only").assertExists()
        val photo = blocking { AppHarness.repository().search("photo") }.single()
        assertEquals("png", photo.subtype)
        assertTrue(blocking { AppHarness.repository().search("mismatch") }.any { it.id == photo.id })
    }

    @Test
    fun feedsListNewestFirstWithChipsGridAndEmptyMessages() {
        // The third seeded note is the newest, so the feed must list it first, then the link, then
        // the first note.
        seed("first plain note", "https://example.org/article", "second plain note")
        AppHarness.launch()
        count(3)
        // A smaller top means higher on screen, so newest first shows as strictly rising tops down
        // the list.
        val top = { text: String -> compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(top("second plain note") < top("example.org"))
        assertTrue(top("example.org") < top("first plain note"))
        // Chip counts for these seeds: Links 1, Media none (empty message), Notes 2.
        compose.onNodeWithText("Links").performClick()
        count(1)
        compose.onNodeWithText("Media").performClick()
        compose.awaitText("Tap + Capture")
        compose.onNodeWithText("Notes").performClick()
        count(2)
        // After switching, the toggle reads "List view", and each of the two note cells shows its
        // type.
        compose.onNodeWithText("Grid view").performClick()
        compose.awaitText("List view")
        assertEquals(2, compose.onAllNodesWithText("text_note", substring = false).fetchSemanticsNodes().size)
        tab("Bookmarks")
        compose.awaitText("example.org")
        count(1)
        // The Library tab shows all three seeded items.
        tab("Library")
        count(3)
    }

    @Test
    fun searchHonoursPrefixTermsAndFiltersAndBlankRestoresTheFeed() {
        // "kotl" matches the code line and the note but not the link, so terms match as prefixes.
        seed("fun foo() = println(\"kotlin\")", "kotlin foo notes", "https://github.com/owner/repo")
        AppHarness.launch()
        count(3)
        val field = compose.onNode(hasSetTextAction())
        field.performTextInput("kotl")
        count(2)
        // A type: or platform: filter plus a term narrows to one item, and is:favorite finds none
        // because nothing was favorited.
        field.performTextReplacement("type:code_snippet foo")
        count(1)
        compose.onNodeWithText("code_snippet · local-only").assertExists()
        field.performTextReplacement("platform:github repo")
        count(1)
        compose.onNodeWithText("GitHub · owner/repo").assertExists()
        field.performTextReplacement("is:favorite foo")
        compose.awaitText("Tap + Capture")
        field.performTextClearance()
        count(3)
        // Typed and cleared before the search returns: its late result must not replace the feed.
        val setText = field.fetchSemanticsNode().config[SemanticsActions.SetText].action!!
        compose.runOnIdle { setText(AnnotatedString("kotl")); setText(AnnotatedString("")) }
        // The wait gives a pending search time to finish, so a late result would be visible before
        // the count is checked.
        Thread.sleep(500)
        compose.waitForIdle()
        count(3)
    }

    @Test
    fun inspectingAnItemShowsItsTypeAndCopiesItsBody() {
        seed("fun greet() = println(\"hi\")")
        AppHarness.launch()
        compose.awaitText("fun greet()")
        // Several nodes may contain the text; clicking the first opens the detail view, which
        // shows type and language.
        compose.onAllNodesWithText("fun greet()", substring = true)[0].performClick()
        compose.awaitText("Type: code_snippet (kt)")
        compose.onNodeWithText("Copy").performClick()
        compose.waitForIdle()
        // Copy places the full body on the clipboard, and the detail view is expected to close
        // afterwards.
        assertEquals("fun greet() = println(\"hi\")", AppHarness.clipboardText())
        compose.onNodeWithText("Type: code_snippet (kt)").assertDoesNotExist()
    }

    @Test
    fun rowActionsFavoriteMoveToLibraryAndTrash() {
        seed("keep this thought")
        AppHarness.launch()
        compose.awaitText("keep this thought")
        compose.onNodeWithText("Favorite").performClick()
        compose.awaitText("Favorited")
        // Moving to Library removes the row from the inbox; there the move action is gone, and
        // Trash also removes the item from search.
        compose.onNodeWithText("Move to Library").performClick()
        compose.awaitText("Tap + Capture")
        tab("Library")
        compose.awaitText("keep this thought")
        compose.onNodeWithText("Move to Library").assertDoesNotExist()
        compose.onNodeWithText("Trash").performClick()
        compose.awaitText("Your offline library is ready")
        assertTrue(blocking { AppHarness.repository().search("thought") }.isEmpty())
    }

    @Test
    fun bottomBarOpensEachTabAndBackNeverEmptiesTheStack() {
        AppHarness.onboard()
        // Building the activity directly, after marking onboarding done, gives a controller that
        // can deliver new intents and back presses.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Map order is insertion order, so Inbox is opened last and the app ends on it.
        mapOf(
            "Library" to "Your offline library is ready", "Bookmarks" to "Saved URLs appear here",
            "Collections" to "New collection name", "Devices" to "Devices & Unified QR",
            "Settings" to "Cloudflare Cloud Store & Updates", "Inbox" to "Tap + Capture",
        ).forEach { (label, shows) ->
            tab(label)
            compose.awaitText(shows)
        }
        // A connect deep link delivered to the running activity opens Devices; one back press must
        // return to the Inbox, leaving the back stack non-empty.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("savebin://connect?invite=%7B%7D")))
        compose.awaitText("Devices & Unified QR")
        controller.get().onBackPressedDispatcher.onBackPressed()
        compose.awaitText("Tap + Capture")
    }

    @Test
    fun collectionsAreCreatedAndListedByNameButNotBlank() {
        AppHarness.launch()
        tab("Collections")
        // Create is disabled while the name is blank.
        compose.onNodeWithText("Create").assertIsNotEnabled()
        val name = compose.onNode(hasSetTextAction())
        // performTextInput appends, so the field has to be empty after each Create; otherwise the
        // second name would read "ZetaAlpha" and the exact match for "Alpha" would fail.
        for (n in listOf("Zeta", "Alpha")) {
            name.performTextInput(n)
            compose.onNodeWithText("Create").performClick()
            compose.awaitText(n, substring = false)
        }
        val top = { text: String -> compose.onNodeWithText(text, substring = false).fetchSemanticsNode().boundsInRoot.top }
        // Created as Zeta then Alpha but listed with Alpha first, so the list is ordered by name,
        // not by creation.
        assertTrue(top("Alpha") < top("Zeta"))
    }

    @Test
    fun themeChipsSwitchThePalette() {
        AppHarness.launch()
        tab("Settings")
        // Samples the window pixel at (2, 2), which is compared across theme switches.
        val corner = { compose.onRoot().captureToImage().asAndroidBitmap().getPixel(2, 2) }
        // The open screen's own text must take the new palette too, not only the window.
        val drawsText = { argb: Long ->
            val b = compose.onNodeWithText("Capture animation").captureToImage().asAndroidBitmap()
            (0 until b.width * b.height).any { b.getPixel(it % b.width, it / b.width) == argb.toInt() }
        }
        val light = corner()
        compose.onNodeWithText("Dark").performClick()
        compose.waitForIdle()
        val dark = corner()
        assertNotEquals(light, dark)
        // Dark mode must paint exactly this background and draw the label in 0xFFFAFAFA; light
        // mode restores the first corner pixel and draws the label in 0xFF0A0A0A.
        assertEquals(androidx.compose.ui.graphics.Color(0xFF0A0A0A).toArgb(), dark)
        assertTrue(drawsText(0xFFFAFAFA))
        compose.onNodeWithText("Light").performClick()
        compose.waitForIdle()
        assertEquals(light, corner())
        assertTrue(drawsText(0xFF0A0A0A))
    }

    @Test
    fun cloudSettingsAreKeptAndBackOnTheNextLaunch() {
        val first = AppHarness.launch()
        tab("Settings")
        compose.onNodeWithText("Cloud Owner").performTextReplacement("https://vault.example.net")
        compose.onNodeWithText("Cloud Repo").performTextReplacement("vault-123")
        compose.onNodeWithText("Write Token").performTextReplacement("secret-token")
        compose.onNodeWithText("Save Config").performClick()
        compose.awaitText("Config saved.")
        // Closing the first launch makes the second read the settings back from storage rather
        // than from a live screen.
        first.close()
        AppHarness.launch()
        tab("Settings")
        // After relaunch the saved values themselves must show as field text.
        compose.awaitText("https://vault.example.net")
        compose.onNodeWithText("vault-123").assertExists()
        compose.onNodeWithText("secret-token").assertExists()
    }

    @Test
    fun captureAnimationSwitchAndViewOnboarding() {
        AppHarness.launch()
        capture("animated note")
        // With the animation on, a node described "Saved to SaveBin" appears; after the switch is
        // turned off the same text still shows but no node carries that description.
        compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("Saved to SaveBin")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Dismiss").performClick()
        tab("Settings")
        // onNode fails if more than one node matches, so Settings must hold exactly one toggleable
        // control.
        compose.onNode(isToggleable()).performClick()
        capture("quiet note")
        compose.awaitText("Saved to SaveBin")
        compose.waitForIdle()
        assertFalse(compose.onAllNodes(hasContentDescription("Saved to SaveBin")).fetchSemanticsNodes().isNotEmpty())
        compose.onNodeWithText("Dismiss").performClick()
        // This button replays onboarding from its first step.
        compose.onNodeWithText("View Onboarding Screens").performClick()
        compose.awaitText("Anything")
    }
}

/** Serves display names for picked content URIs; the bytes are registered with the resolver. */
class PickedFiles : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
    /**
     * No MIME type is reported, so the types checked in the import test do not come from this
     * provider.
     */
    override fun getType(uri: Uri): String? = null
    /**
     * Writes change nothing and report no affected rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
