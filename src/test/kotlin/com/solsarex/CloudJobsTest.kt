/*
 * Tests the app's cloud features end to end under Robolectric. Each test starts one or more local
 * CloudflareWorkerStandIn servers, launches the app through AppHarness and types the worker URL,
 * vault id and token into Settings. It then taps buttons and waits for the status text. Every
 * server that worker() creates is added to workers, so stopWorkers shuts them all down after each
 * test. freshApp resets the AppHarness container before each test. The push/pull test depends on
 * its order: push from one install, wipe that install's database and UI preferences, then pull
 * into the fresh install.
 */
package com.solsarex

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.solsarex.AppHarness.awaitText
import com.solsarex.AppHarness.blocking
import com.solsarex.stubs.CloudflareWorkerStandIn
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CloudJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val workers = mutableListOf<CloudflareWorkerStandIn>()

    /**
     * The port comes from a ServerSocket(0) that is closed again before the worker starts on it.
     * The JSON is what the worker returns for update checks: with the defaults it reports build 2,
     * "1.0.1" and an apkUrl ending in savebin-1.0.1.apk. token is the value the worker checks on
     * requests.
     */
    private fun worker(versionCode: Int = 2, versionName: String = "1.0.1", token: String = "") =
        CloudflareWorkerStandIn(
            ServerSocket(0).use { it.localPort },
            """{"latestVersionCode":$versionCode,"latestVersionName":"$versionName","apkUrl":"https://downloads.example/savebin-$versionName.apk"}""",
            token,
        ).start().also { workers += it }

    @Before
    fun freshApp() = AppHarness.resetContainer()

    @After
    fun stopWorkers() = workers.forEach { it.stop() }

    /** Opens Settings and fills the Cloudflare fields: worker URL, vault id and token. */
    private fun settings(url: String, vault: String = "vault-1234", token: String = "") {
        compose.onNodeWithContentDescription("Settings").performClick()
        // Fields are found by their visible labels, so the worker URL goes into the field labelled
        // Cloud Owner and the vault id into Cloud Repo.
        compose.onNodeWithText("Cloud Owner").performTextReplacement(url)
        compose.onNodeWithText("Cloud Repo").performTextReplacement(vault)
        compose.onNodeWithText("Write Token").performTextReplacement(token)
    }

    /**
     * Scrolls before clicking because the cloud buttons can lie below the visible part of the
     * Settings screen.
     */
    private fun tap(label: String) = compose.onNodeWithText(label).performScrollTo().performClick()

    @Test
    fun pushedLibraryIsPulledIntoAFreshInstallAndBothAreLogged() {
        val cloud = worker(token = "tok-1")
        blocking {
            AppHarness.repository().ingestTextOrUrl("first synced note")
            AppHarness.repository().ingestTextOrUrl("https://example.org/synced")
        }
        val first = AppHarness.launch()
        // The first push uses a wrong token and gets a 401, then it is retried with the right one.
        // That is why the log later holds two entries, one failed and one ok, for the same URL.
        settings(cloud.baseUrl, token = "wrong")
        tap("Push Cloud")
        compose.awaitText("Push failed: Cloud push HTTP 401: invalid token")
        compose.onNodeWithText("Write Token").performTextReplacement("tok-1")
        tap("Push Cloud")
        compose.awaitText("Pushed 2 items to Cloudflare R2.")
        compose.awaitText("Network Activity Log (2)")
        val port = cloud.baseUrl.substringAfterLast(':')
        compose.onNodeWithText("http://127.0.0.1:$port · ok").assertExists()
        compose.onNodeWithText("http://127.0.0.1:$port · failed").assertExists()
        first.close()

        // Resetting the container, deleting the database and clearing the UI preferences makes the
        // app start like a new install. The worker keeps the pushed snapshot, so the pull still
        // finds 2 items. The log starts again and shows only the pull.
        AppHarness.resetContainer()
        AppHarness.context.deleteDatabase("bucket_library.db")
        AppHarness.context.getSharedPreferences("bucket_ui_prefs", Context.MODE_PRIVATE).edit().clear().commit()
        AppHarness.launch()
        settings(cloud.baseUrl, token = "tok-1")
        tap("Pull Cloud")
        compose.awaitText("Pulled 2 items from Cloudflare R2.")
        compose.awaitText("Network Activity Log (1)")
        compose.onNodeWithContentDescription("Inbox").performClick()
        compose.awaitText("first synced note")
        compose.awaitText("https://example.org/synced")
    }

    // A bad vault id never leaves the device
    @Test
    fun aShortVaultIdIsReported() {
        val cloud = worker()
        AppHarness.launch()
        settings(cloud.baseUrl, vault = "v1")
        tap("Push Cloud")
        compose.awaitText("Push failed: Vault ID must be 4-64 characters")
    }

    @Test
    fun updateCheckReportsANewerBuildAndOpensItsApk() {
        // Two workers on separate ports: "same" reports build 2 / 1.0.1, which the app treats as
        // current, and "newer" reports build 3 / 1.1.0.
        val newer = worker(versionCode = 3, versionName = "1.1.0")
        val same = worker()
        AppHarness.launch()
        settings(same.baseUrl)
        tap("Check Updates")
        compose.awaitText("Up to date: v1.0.1 (remote v1.0.1)")
        // Only the URL field changes, so the second check reuses the vault and token already
        // entered and hits the newer worker.
        compose.onNodeWithText("Cloud Owner").performTextReplacement(newer.baseUrl)
        tap("Check Updates")
        compose.awaitText("Update available: v1.1.0 (build 3)")
        tap("Download Update")
        // Download Update starts an ACTION_VIEW activity for the apkUrl. Robolectric records that
        // intent instead of opening anything, so the test reads it back here.
        val opened = shadowOf(AppHarness.context as android.app.Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://downloads.example/savebin-1.1.0.apk", opened.dataString)
    }
}
