/*
 * Chooses and starts the player screen for a URL sent from Dart, then answers the method call. It
 * checks the device for TV features and builds an explicit intent to PlayerActivity on TV or to
 * MobilePlayerActivity otherwise. The intent carries the URL as both data and EXTRA_TEXT, plus the
 * title. It reports success once the start request returns, or an error if any step throws.
 */
package com.valvolia.flutflix

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import io.flutter.plugin.common.MethodChannel

class PlayerLauncherService {
    companion object {
        private const val TAG = "PlayerLauncherService"

        /**
         * Success means the activity start was requested, not that playback began. Later player
         * failures only close that screen and are never reported to Dart.
         */
        fun launchVideoPlayer(context: Context, videoUrl: String, title: String?, result: MethodChannel.Result) {
            try {
                Log.d(TAG, "Launching video player for URL: $videoUrl")

                // Check if it's an Android TV device
                val isTV = isTVDevice(context)
                Log.d(TAG, "Device type: ${if (isTV) "TV" else "Mobile"}")

                val intent = if (isTV) {
                    // Use TV player for Android TV devices
                    Intent(context, PlayerActivity::class.java).apply {
                        data = Uri.parse(videoUrl)
                        putExtra(Intent.EXTRA_TEXT, videoUrl)
                    }
                } else {
                    // Use mobile player for regular devices
                    Intent(context, MobilePlayerActivity::class.java).apply {
                        data = Uri.parse(videoUrl)
                        putExtra(Intent.EXTRA_TEXT, videoUrl)
                    }
                }

                intent.putExtra("title", title)
                // NEW_TASK lets startActivity work even when the context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)

                result.success("Video player launched successfully")
            } catch (e: Exception) {
                Log.e(TAG, "Error launching video player: ${e.message}")
                result.error("PLAYER_ERROR", "Failed to launch video player: ${e.message}", null)
            }
        }

        /**
         * Either feature is enough, so a device reporting leanback without television hardware, or
         * the reverse, counts as TV. Any exception returns false, which routes to the mobile
         * player.
         */
        private fun isTVDevice(context: Context): Boolean {
            return try {
                val packageManager = context.packageManager
                val hasLeanbackFeature =
                    packageManager.hasSystemFeature("android.software.leanback")
                val hasTVFeature =
                    packageManager.hasSystemFeature("android.hardware.type.television")

                Log.d(TAG, "Leanback feature: $hasLeanbackFeature")
                Log.d(TAG, "TV hardware: $hasTVFeature")

                hasLeanbackFeature || hasTVFeature
            } catch (e: Exception) {
                Log.e(TAG, "Error detecting TV device: ${e.message}")
                false
            }
        }

    }
}
