/*
 * Runs a foreground service that hosts a small WebSocket server on every network interface so
 * devices on the local network can connect. A start intent picks a port, falling back to the
 * default when LanGuard rejects it, and posts an ongoing notification with a Stop action. The
 * first start of a session launches the server on an IO coroutine. Teardown comes from a stop
 * intent, the system foreground timeout, a server startup failure or destruction. The companion
 * flag isSessionRunning is shared state that blocks a second server and shows whether a session is
 * active.
 */
package com.solsarex.android

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.solsarex.core.sync.LanGuard
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.cio.CIOApplicationEngine
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class LiveSyncService : Service() {

    /**
     * SupervisorJob keeps one failed child from cancelling the scope; the scope itself is
     * cancelled only in onDestroy.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Assigned from the server coroutine and null whenever no server exists.
     */
    private var server: EmbeddedServer<CIOApplicationEngine, CIOApplicationEngine.Configuration>? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        isSessionRunning = false
        server?.stop(200, 500)
        server = null
        serviceScope.cancel()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_STOP -> {
                stopServerAndSelf()
                return START_NOT_STICKY
            }

            // A missing intent or action is treated as a start.
            ACTION_START, null -> {
                // A null intent gets DEFAULT_PORT from the elvis, and an intent without the extra
                // gets it from getIntExtra.
                val requestedPort = intent?.getIntExtra(EXTRA_PORT, DEFAULT_PORT) ?: DEFAULT_PORT
                // A refused port does not fail the start; the session silently runs on
                // DEFAULT_PORT instead.
                val safePort = if (LanGuard.isAllowedPort(requestedPort)) {
                    requestedPort
                } else {
                    DEFAULT_PORT
                }
                startForegroundSession(safePort)
                return START_NOT_STICKY
            }

            else -> return START_NOT_STICKY
        }
    }

    /**
     * The system calls this when a time-limited foreground service type runs out, so the session
     * is torn down here.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        stopServerAndSelf()
    }

    private fun startForegroundSession(port: Int) {
        ensureNotificationChannel()
        val notification = buildNotification("Connected for local transfer (port $port)")
        // From API 34 the foreground service type must be passed to startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(
                NOTIFICATION_ID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC,
            )
        } else {
            @Suppress("DEPRECATION")
            startForeground(NOTIFICATION_ID, notification)
        }

        // Every start command re-posts the foreground notification, but once a session has started
        // its server is kept and a different requested port is ignored.
        if (isSessionRunning) {
            return
        }
        // The flag is set before the launch, so a second start command arriving while the server
        // is still being built returns early.
        isSessionRunning = true
        serviceScope.launch {
            try {
                val embedded = embeddedServer(
                    CIO,
                    port = port,
                    host = "0.0.0.0",
                ) {
                    install(WebSockets)
                    routing {
                        // Each connection first receives HELLO. After that, any text frame
                        // containing a quoted PING gets a PONG, and other frames are ignored until
                        // the client closes.
                        webSocket("/bucket/v1/sync") {
                            send(Frame.Text("{\"type\":\"HELLO\",\"v\":1}"))
                            for (frame in incoming) {
                                if (frame is Frame.Text && frame.readText().contains("\"PING\"")) {
                                    send(Frame.Text("{\"type\":\"PONG\",\"v\":1}"))
                                }
                            }
                        }
                    }
                }
                // Stored before start so that stopServerAndSelf can reach it.
                server = embedded
                embedded.start(wait = false)
            } catch (_: Throwable) {
                // Any startup failure, such as the port already being in use, clears the flag,
                // removes the notification and stops the service.
                stopServerAndSelf()
            }
        }
    }

    /**
     * Shared teardown that may run on the main thread or the IO coroutine; stop allows a 200 ms
     * grace period and a 500 ms timeout.
     */
    private fun stopServerAndSelf() {
        isSessionRunning = false
        server?.stop(200, 500)
        server = null
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    private fun buildNotification(text: String): Notification {
        // The text is capped at 5 * 1024 = 5120 characters.
        val safeText = if (text.length > 5 * 1024) {
            text.subSequence(0, 5 * 1024)
        } else {
            text
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_upload_done)
            .setContentTitle("SaveBin LAN Sync")
            .setContentText(safeText)
            .setOngoing(true)
            .addAction(action(ACTION_STOP, "Stop sync"))
            .build()
    }

    private fun action(action: String?, label: String): NotificationCompat.Action {
        val intent = Intent(this, LiveSyncService::class.java).apply {
            this.action = action
        }
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and tapping it
        // delivers ACTION_STOP to onStartCommand.
        val pending = PendingIntent.getService(
            this,
            1,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val action = NotificationCompat.Action.Builder(
            android.R.drawable.ic_media_pause,
            label,
            pending,
        ).build()
        return action
    }

    private fun ensureNotificationChannel() {
        val notificationManager = getSystemService(NotificationManager::class.java)
        // The channel is created only when it is absent, so repeated starts keep the existing one.
        if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Local Network Transfer",
                NotificationManager.IMPORTANCE_LOW,
            )
            notificationManager.createNotificationChannel(channel)
        }
    }

    companion object {
        const val ACTION_START = "com.solsarex.android.ACTION_START_LAN_SYNC"
        const val ACTION_STOP = "com.solsarex.android.ACTION_STOP_LAN_SYNC"
        const val EXTRA_PORT = "extra_port"
        private const val DEFAULT_PORT = 47821
        private const val CHANNEL_ID = "bucket_lan_sync"
        /**
         * Reusing one fixed ID makes each re-post replace the same notification.
         */
        private const val NOTIFICATION_ID = DEFAULT_PORT

        /**
         * Volatile because it is written from both the main thread and the IO coroutine.
         */
        @Volatile
        var isSessionRunning: Boolean = false
            private set
    }
}
