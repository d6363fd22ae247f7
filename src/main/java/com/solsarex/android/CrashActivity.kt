/*
 * Shows a startup-diagnostics screen for a stack trace passed in the launching intent: a header, a
 * button that copies the trace to the clipboard, and a scrollable monospace view of the same text.
 * All views are built in code and stacked vertically in one LinearLayout.
 */
package com.solsarex.android

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

class CrashActivity : Activity() {
    companion object {
        const val EXTRA_TRACE = "extra_trace"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to a fixed message when there is no intent or no extra, so the views and
        // clipboard always get non-null text.
        val trace = intent?.getStringExtra(EXTRA_TRACE) ?: "No stack trace captured."

        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(48, 120, 48, 48)
        }

        val header = TextView(this).apply {
            text = "SaveBin Startup Diagnostics"
            textSize = 18f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(Color.BLACK)
        }

        val copyBtn = Button(this).apply {
            text = "Copy Error Log"
            // The listener copies the trace captured in onCreate, the same text shown below.
            setOnClickListener {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("SaveBin Crash", trace)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(this@CrashActivity, "Error log copied", Toast.LENGTH_SHORT).show()
            }
        }

        val scroll = ScrollView(this).apply {
            // this@CrashActivity is needed because inside apply the receiver is the ScrollView.
            val tv = TextView(this@CrashActivity).apply {
                this.text = trace
                textSize = 11f
                typeface = Typeface.MONOSPACE
                setTextColor(Color.DKGRAY)
                setPadding(0, 24, 0, 24)
            }
            addView(tv)
        }

        layout.addView(header)
        layout.addView(copyBtn)
        layout.addView(scroll)
        setContentView(layout)
    }
}
