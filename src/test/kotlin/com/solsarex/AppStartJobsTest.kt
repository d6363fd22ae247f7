/*
 * Robolectric tests of two start-up failure paths. In the first, an application whose
 * getSharedPreferences always throws makes MainActivity show its init-failure text. In the second,
 * the default uncaught-exception handler routes a trace to CrashActivity, and its copy button is
 * checked against the clipboard. Views are inspected by walking the decor view tree for TextView
 * text.
 */
package com.solsarex

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import com.solsarex.android.CrashActivity
import com.solsarex.android.MainActivity
import com.solsarex.android.SaveBinApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** An install whose storage cannot be opened, so AppContainer throws while MainActivity starts. */
class BrokenStorageApplication : SaveBinApplication() {
    /**
     * Every preferences lookup throws, carrying the exact message the first test expects to see on
     * screen.
     */
    override fun getSharedPreferences(name: String?, mode: Int) = throw IllegalStateException("storage unavailable")
}

@RunWith(RobolectricTestRunner::class)
class AppStartJobsTest {
    /**
     * Walks depth-first in child order, so list order follows view order. A Button is a TextView,
     * so its label is collected too.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    @Config(application = BrokenStorageApplication::class)
    fun aContainerThatThrowsShowsTheInitFailureScreen() {
        // Clears the cached container objects, so this start builds them again through the broken
        // application rather than reusing ones from an earlier test.
        AppHarness.resetContainer()
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
            assertEquals(listOf("SaveBin failed to initialize", "storage unavailable"), texts(activity.window.decorView))
        }
    }

    @Test
    fun anUncaughtExceptionOpensDiagnosticsThatCopyTheTrace() {
        // Calls the installed handler directly, and the activity it starts is recorded on the
        // application's shadow.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom at start"))
        val started = shadowOf(AppHarness.context as android.app.Application).nextStartedActivity
        assertEquals(CrashActivity::class.java.name, started.component!!.className)
        val trace = started.getStringExtra(CrashActivity.EXTRA_TRACE)!!
        // stackTraceToString starts with the class and message line, which proves that this
        // exception's trace was passed along.
        assertTrue(trace.startsWith("java.lang.IllegalStateException: boom at start"))

        // Built from the captured intent, so CrashActivity reads the same EXTRA_TRACE.
        val crash = Robolectric.buildActivity(CrashActivity::class.java, started).setup().get()
        assertTrue(trace in texts(crash.window.decorView))
        fun find(view: View): Button? = when (view) {
            is Button -> view.takeIf { it.text == "Copy Error Log" }
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        // The !! fails the test when no button carries that label.
        find(crash.window.decorView)!!.performClick()
        assertEquals(trace, AppHarness.clipboardText())
    }
}
