package com.solsarex.android

import android.app.Application
import android.content.Intent
import android.os.Process

/**
 * Installs, at process start, the handler that shows any uncaught exception on CrashActivity.
 */
open class SaveBinApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Thread.setDefaultUncaughtExceptionHandler { _, error ->
            startActivity(
                Intent(this, CrashActivity::class.java)
                    .putExtra(CrashActivity.EXTRA_TRACE, error.stackTraceToString())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
            )
            // CrashActivity runs in its own process, so this one can end.
            Process.killProcess(Process.myPid())
        }
    }
}
