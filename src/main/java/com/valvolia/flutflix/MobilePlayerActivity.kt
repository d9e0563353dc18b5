/*
 * Acts as a pass-through screen on non-TV devices. On creation it reads the video URL from the
 * launching intent, forwards it with the title to an external player app through an ACTION_VIEW
 * intent, and finishes. If no URL is found or the app cannot be started, it shows a long toast and
 * finishes instead, so every path closes it.
 */
package com.valvolia.flutflix

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import io.flutter.embedding.android.FlutterActivity

class MobilePlayerActivity : FlutterActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val videoUrl = extractVideoUrl(intent)

        if (videoUrl != null) {
            Log.d("MobilePlayerActivity", "Launching VLC with URL: $videoUrl")
            launchVLCPlayer(videoUrl)
        } else {
            Log.e("MobilePlayerActivity", "No video URL found in intent")
            showErrorAndFinish("No video URL provided")
        }
    }

    private fun launchVLCPlayer(videoUrl: String) {
        try {
            val parsedUri = Uri.parse(videoUrl)
            val vlcIntent = Intent(Intent.ACTION_VIEW)
            // Pinning the package sends the intent only to that app. A missing install then raises
            // ActivityNotFoundException, caught below, and no other player is offered.
            vlcIntent.`package` = "org.videolan.vlc"
            vlcIntent.setDataAndTypeAndNormalize(parsedUri, "video/*")
            // A null title, which the launcher passes through unchanged, falls back to "Video".
            vlcIntent.putExtra("title", intent.getStringExtra("title") ?: "Video")
            vlcIntent.putExtra("from_start", true)
            vlcIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            Log.d("MobilePlayerActivity", "Attempting to launch VLC with URL: $videoUrl")
            startActivity(vlcIntent)
            Log.d("MobilePlayerActivity", "VLC launched successfully")
            finish()

        } catch (e: ActivityNotFoundException) {
            Log.e("MobilePlayerActivity", "VLC not found: ${e.message}")
            showErrorAndFinish("VLC Player is not installed. Please install VLC from Play Store.")
        } catch (e: Exception) {
            Log.e("MobilePlayerActivity", "Error launching VLC: ${e.message}")
            showErrorAndFinish("Failed to launch VLC Player: ${e.message}")
        }
    }

    private fun extractVideoUrl(intent: Intent): String? {
        val url = intent.data?.toString() ?: intent.getStringExtra(Intent.EXTRA_TEXT)
        return url?.trim()?.removeSurrounding("\"")?.removeSurrounding("[", "]")?.removeSurrounding("(", ")")
    }

    private fun showErrorAndFinish(message: String) {
        runOnUiThread {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
            finish()
        }
    }
}
