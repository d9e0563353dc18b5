/*
 * Listens for a "playVideo" call from Dart on a method channel and hands its URL, optional title
 * and pending reply to PlayerLauncherService, which opens a player screen and answers the call.
 * Calls with any other method name, or with no URL, are answered here.
 */
package com.valvolia.flutflix

import android.util.Log
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {
    /**
     * Dart code must open its channel under this same name.
     */
    private val CHANNEL = "com.valvolia.flutflix/player"

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        val channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL)
        channel.setMethodCallHandler { call, result ->
            if (call.method == "playVideo") {
                val videoUrl = call.argument<String>("videoUrl")
                val title = call.argument<String>("title")

                if (videoUrl != null) {
                    Log.d("MainActivity", "Launching video player with URL: $videoUrl")
                    PlayerLauncherService.launchVideoPlayer(this, videoUrl, title, result)
                } else {
                    result.error("INVALID_URL", "Video URL is required", null)
                }
            } else {
                result.notImplemented()
            }
        }
    }
}
