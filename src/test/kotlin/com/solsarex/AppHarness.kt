package com.solsarex

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.solsarex.android.AppContainer
import com.solsarex.android.MainActivity
import kotlinx.coroutines.runBlocking

/** Test helpers: a fresh app container per test, and MainActivity started the way Android starts it. */
object AppHarness {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    /** AppContainer lives for the JVM; each test gets its own database, services and repository. */
    fun resetContainer() {
        for (name in listOf("dbInstance", "platformInstance", "repoInstance")) {
            AppContainer::class.java.getDeclaredField(name).apply { isAccessible = true }.set(AppContainer, null)
        }
    }

    fun repository() = AppContainer.repository(context)

    fun onboard(done: Boolean = true) {
        context.getSharedPreferences("bucket_ui_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("onboarding_completed", done).commit()
    }

    fun launch(uri: String? = null, onboarded: Boolean = true): ActivityScenario<MainActivity> {
        onboard(onboarded)
        val intent = Intent(context, MainActivity::class.java)
        if (uri != null) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri))
        return ActivityScenario.launch(intent)
    }

    fun clipboardText(): String? =
        context.getSystemService(ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.text?.toString()

    /** Waits (bounded) until [text] shows, for results that arrive from background work. */
    fun ComposeTestRule.awaitText(text: String, substring: Boolean = true, timeoutMillis: Long = 10_000) {
        waitUntil(timeoutMillis) { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }
    }

    fun <T> blocking(block: suspend () -> T): T = runBlocking { block() }
}
