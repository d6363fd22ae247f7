/*
 * A start command, not a test: it launches MainActivity through AppHarness or plainly, waits for
 * Compose to go idle, and saves the activity's window as target/launch.png. It then prints every
 * text it finds, first from classic Android views and then from Compose semantics. launch reads
 * the deep link and onboarding flag from system properties. launchBroken uses
 * BrokenStorageApplication so the start fails inside the app container.
 */
package com.solsarex

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.isRoot
import androidx.test.core.app.ActivityScenario
import com.solsarex.android.MainActivity
import java.io.File
import org.robolectric.annotation.Config
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command: launches MainActivity as Android does (with -Dlaunch.uri=... as a deep link and
 * -Dlaunch.onboarded=true to skip onboarding), lets it settle, prints the texts on screen and writes
 * target/launch.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchMainActivity {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun launch() = show { AppHarness.launch(System.getProperty("launch.uri")?.ifBlank { null }, System.getProperty("launch.onboarded") == "true") }

    /** The same start on an install whose storage fails, so the app container throws. */
    @Test
    @Config(application = BrokenStorageApplication::class)
    fun launchBroken() = show { ActivityScenario.launch(MainActivity::class.java) }

    /**
     * Resets the container before start() runs, so the launch always builds a fresh one.
     */
    private fun show(start: () -> ActivityScenario<MainActivity>) {
        AppHarness.resetContainer()
        val scenario = start()
        compose.waitForIdle()
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            // createBitmap rejects a zero width or height, so the size is raised to at least 1
            // when the view has not been laid out.
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/launch.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            printViewTexts(view)
        }
        // Walks each Compose root one level at a time until a level has no children, collecting
        // Text values. Any failure gives an empty list, so the screenshot and view texts still
        // stand.
        val texts = runCatching {
            compose.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { root ->
                generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()
                    .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
            }
        }.getOrDefault(emptyList())
        texts.forEach { println("SCREEN: $it") }
        println("SCREEN: screenshot written to target/launch.png")
    }

    /**
     * Recursive walk of the view tree that prints every TextView's text, covering screens not
     * drawn by Compose.
     */
    private fun printViewTexts(view: android.view.View) {
        if (view is android.widget.TextView) println("SCREEN: ${view.text}")
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) printViewTexts(view.getChildAt(i))
    }
}
