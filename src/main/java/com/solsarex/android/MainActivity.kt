/*
 * Hosts the BucketApp Compose UI and connects it to Android facilities that only an activity can
 * reach. Two activity-result launchers are registered as fields, and onCreate installs suspend
 * requesters on the app-wide platform services. Each requester stores a CompletableDeferred,
 * launches its contract and waits until that launcher's callback completes and clears the
 * deferred. onCreate also reads saved settings from shared preferences and shows a plain error
 * view if container setup throws. Deep-link invite payloads from the launch intent and from
 * onNewIntent go into Compose state that the UI reads. onDestroy removes the requesters only if
 * they are still the ones this activity set.
 */
package com.solsarex.android

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.OpenableColumns
import android.provider.Settings
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.solsarex.core.platform.PickedContent
import com.solsarex.core.sync.LanGuard
import com.solsarex.ui.BucketApp
import kotlinx.coroutines.CompletableDeferred

class MainActivity : ComponentActivity() {

    /**
     * Compose state read inside the content lambda, so a deep link arriving through onNewIntent
     * recomposes BucketApp with the new payload.
     */
    private val incomingConnectPayload = mutableStateOf<String?>(null)
    /**
     * Holds the deferred of the outstanding LAN permission request; the launcher callback
     * completes it with the grant result and then clears it.
     */
    private var pendingLanDeferred: CompletableDeferred<Boolean>? = null
    /**
     * Registered as a field initializer because AndroidX requires launchers to be registered
     * before the activity reaches STARTED.
     */
    private val lanPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        pendingLanDeferred?.complete(granted)
        pendingLanDeferred = null
    }

    private var pendingFilesDeferred: CompletableDeferred<List<PickedContent>>? = null
    // The requesters this activity set on the app-wide services, released again in onDestroy.
    private var ownRequesters: Pair<Any?, Any?>? = null
    /**
     * Each picked URI becomes one PickedContent; a URI whose read throws or whose stream cannot be
     * opened is dropped rather than failing the whole pick, and a cancelled picker yields an empty
     * list.
     */
    private val filePickerLauncher = registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        val picked = uris.mapNotNull { uri ->
            runCatching {
                // The display name falls back to "import.bin" when the query returns no cursor,
                // the column is missing or the cursor has no rows.
                val name = contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                    val idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (idx >= 0 && cursor.moveToFirst()) cursor.getString(idx) else null
                } ?: "import.bin"
                val mime = contentResolver.getType(uri)
                // The return@mapNotNull label skips only this URI when openInputStream returns
                // null.
                val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return@mapNotNull null
                PickedContent(filename = name, mimeType = mime, bytes = bytes)
            }.getOrNull()
        }
        // Completes the waiting requester even when the list is empty, so the suspended caller
        // always resumes once the picker returns.
        pendingFilesDeferred?.complete(picked)
        pendingFilesDeferred = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Transparent status bar; the navigation bar keeps a translucent scrim.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.auto(
                lightScrim = Color.argb(0xe6, 0xff, 0xff, 0xff),
                darkScrim = Color.argb(0x80, 0x1b, 0x1b, 0x1b),
            ),
        )
        super.onCreate(savedInstanceState)
        // Runs before the UI is built, so a payload in the launch intent is already in state at
        // the first composition.
        extractDeepLink(intent)

        // Any exception from container or preference setup is captured here and sends the activity
        // to the fallback view below.
        val initResult = runCatching {
            val repository = AppContainer.repository(this)
            val services = AppContainer.platformServices(this)
            // The requester suspends the caller until lanPermissionLauncher's callback completes
            // the deferred with the grant result.
            services.activeLanPermissionRequester = {
                val deferred = CompletableDeferred<Boolean>()
                pendingLanDeferred = deferred
                lanPermissionLauncher.launch("android.permission.ACCESS_LOCAL_NETWORK")
                deferred.await()
            }
            services.activeFilePickerRequester = { _ ->
                val deferred = CompletableDeferred<List<PickedContent>>()
                pendingFilesDeferred = deferred
                filePickerLauncher.launch(arrayOf("*/*"))
                deferred.await()
            }
            // Keeps the exact lambda instances so onDestroy can compare by identity and clear only
            // its own requesters.
            ownRequesters = services.activeLanPermissionRequester to services.activeFilePickerRequester
            val prefs = getSharedPreferences("bucket_ui_prefs", MODE_PRIVATE)
            Triple(repository, services, prefs)
        }

        val failure = initResult.exceptionOrNull()
        if (failure != null) {
            val fallbackView = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(Color.WHITE)
                setPadding(64, 160, 64, 64)
                addView(TextView(context).apply {
                    text = "SaveBin failed to initialize"
                    textSize = 18f
                    setTextColor(Color.BLACK)
                })
                addView(TextView(context).apply {
                    // Falls back to the exception's class name when it carries no message.
                    text = failure.message ?: failure::class.java.name
                    textSize = 13f
                    setTextColor(Color.DKGRAY)
                })
            }
            setContentView(fallbackView)
            return
        }

        // Cannot throw here, since the failure branch above has already returned.
        val (repository, services, prefs) = initResult.getOrThrow()
        val onboardingDone = prefs.getBoolean("onboarding_completed", false)
        // The elvis operators keep these settings non-null for BucketApp.
        val cloudflareBaseUrl = prefs.getString("cloudflare_url", "https://sync-edge.example") ?: "https://sync-edge.example"
        val cloudflareVaultId = prefs.getString("cloudflare_vault_id", "") ?: ""
        val cloudflareVaultToken = prefs.getString("cloudflare_vault_token", "") ?: ""

        // An animator duration scale of 0 means the user has turned animations off.
        val initialScale = runCatching {
            Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
        }.getOrDefault(1f)

        val content: @Composable () -> Unit = {
            BucketApp(
                repository = repository,
                platformServices = services,
                appName = getString(R.string.app_name),
                appVersion = "1.0.1",
                versionCode = 2,
                onboardingCompleted = onboardingDone,
                onMarkOnboardingCompleted = { prefs.edit().putBoolean("onboarding_completed", true).apply() },
                animationsDisabled = initialScale == 0f,
                cloudflareBaseUrl = cloudflareBaseUrl,
                cloudflareVaultId = cloudflareVaultId,
                cloudflareVaultToken = cloudflareVaultToken,
                onSaveCloudflare = { url, id, token ->
                    prefs.edit()
                        .putString("cloudflare_url", url)
                        .putString("cloudflare_vault_id", id)
                        .putString("cloudflare_vault_token", token)
                        .apply()
                },
                incomingConnectPayload = incomingConnectPayload.value,
                onConnectConsumed = { incomingConnectPayload.value = null },
            )
        }

        // If the content frame already has a ComposeView as its first child, its content is
        // replaced instead of adding a second view.
        val existing = window.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        if (existing is ComposeView) {
            // A null parent makes the view build its own recomposer from its window rather than
            // joining an outer composition.
            existing.setParentCompositionContext(null)
            existing.setContent(content)
        } else {
            val composeView = ComposeView(this).apply {
                setParentCompositionContext(null)
                setContent(content)
            }
            val decorView = window.decorView
            // ComposeView looks up the lifecycle, ViewModel store and saved-state owners from its
            // view tree, so each is set on the decor view only when none is present yet.
            if (decorView.findViewTreeLifecycleOwner() == null) {
                decorView.setViewTreeLifecycleOwner(this)
            }
            if (decorView.findViewTreeViewModelStoreOwner() == null) {
                decorView.setViewTreeViewModelStoreOwner(this)
            }
            if (decorView.findViewTreeSavedStateRegistryOwner() == null) {
                decorView.setViewTreeSavedStateRegistryOwner(this)
            }
            setContentView(
                composeView,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT),
            )
        }
    }

    override fun onDestroy() {
        // The services outlive this activity, so the requesters that hold it are dropped, unless a
        // newer activity has already set its own.
        ownRequesters?.let { (lan, files) ->
            val services = AppContainer.platformServices(this)
            // The === check leaves a requester set by a newer activity in place.
            if (services.activeLanPermissionRequester === lan) services.activeLanPermissionRequester = null
            if (services.activeFilePickerRequester === files) services.activeFilePickerRequester = null
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls return this newer one.
        setIntent(intent)
        extractDeepLink(intent)
    }

    private fun extractDeepLink(intent: Intent?) {
        val data = intent?.data ?: return
        val url = data.toString()
        val isCap = data.scheme == "savebin" && data.host == "connect"
        val isWeb = data.path?.startsWith("/connect") == true
        // Other URIs return without touching state, so an unconsumed earlier payload stays until
        // onConnectConsumed clears it.
        if (!isCap && !isWeb) return
        val payload = LanGuard.extractInvitePayload(url)
        incomingConnectPayload.value = payload
    }
}
