/*
 * Plays a video full screen inside the app with ExoPlayer. onCreate sets landscape, keeps the
 * screen on, hides the system bars, inflates the layout, and builds and prepares a player for the
 * URL taken from the intent. onStart and onStop then toggle playWhenReady, so playback runs only
 * while the screen is visible. The end of the media, any playback error, a missing URL or Back
 * finishes the activity, and onDestroy releases the player.
 */
package com.valvolia.flutflix

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import io.flutter.embedding.android.FlutterActivity

class PlayerActivity : FlutterActivity() {
        /**
         * Null until initializePlayer finishes and again after release, which is why the lifecycle
         * callbacks use safe calls.
         */
        private var player: ExoPlayer? = null
        /**
         * Assigned in onCreate after setContentView; reading it before then throws.
         */
        private lateinit var playerView: PlayerView

        override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)

                // Force landscape orientation for TV
                requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

                // Keep screen on
                window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

                // Hide system UI for immersive experience
                window.decorView.systemUiVisibility = (
                                android.view.View.SYSTEM_UI_FLAG_FULLSCREEN or
                                                android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                                android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                )

                setContentView(R.layout.activity_player)
                playerView = findViewById(R.id.player_view)

                // Get video URL from intent
                val videoUrl = extractVideoUrl(intent)

                if (videoUrl != null) {
                        Log.d("PlayerActivity", "Playing video URL: $videoUrl")
                        initializePlayer(videoUrl)
                } else {
                        Log.e("PlayerActivity", "No video URL found in intent")
                        finish()
                }
        }

        /**
         * Same rule as the mobile screen: the data URI is preferred over EXTRA_TEXT. Quotes, then
         * brackets, then parentheses are stripped only when both ends are present, so "(a" stays
         * unchanged.
         */
        private fun extractVideoUrl(intent: Intent): String? {
                // Try to get URL from different sources
                val url = intent.data?.toString() ?: intent.getStringExtra(Intent.EXTRA_TEXT)

                // Clean up the URL if needed
                return url?.trim()?.removeSurrounding("\"")?.removeSurrounding("[", "]")?.removeSurrounding("(", ")")
        }

        /**
         * Builds the player, binds it to the view and queues one media item. prepare starts
         * loading without playing, and playback begins only when onStart sets playWhenReady. The
         * field is assigned last, after prepare.
         */
        private fun initializePlayer(videoUrl: String) {
                // Create ExoPlayer instance
                val exoPlayerInstance = ExoPlayer.Builder(this).build()
                playerView.player = exoPlayerInstance

                // Create MediaItem from URL
                val mediaItem = MediaItem.fromUri(Uri.parse(videoUrl))
                exoPlayerInstance.setMediaItem(mediaItem)

                // Add playback state and error listener
                exoPlayerInstance.addListener(object : Player.Listener {
                        override fun onPlaybackStateChanged(playbackState: Int) {
                                when (playbackState) {
                                        Player.STATE_IDLE -> Log.d("PlayerActivity", "Player idle")
                                        Player.STATE_BUFFERING -> Log.d("PlayerActivity", "Buffering...")
                                        Player.STATE_READY -> {
                                                Log.d("PlayerActivity", "Player ready")
                                                // playWhenReady is left to onStart and onStop, so a
                                                // stopped screen stays paused.
                                        }
                                        Player.STATE_ENDED -> {
                                                Log.d("PlayerActivity", "Playback ended")
                                                // Finishing leads to onDestroy, which releases the
                                                // player.
                                                finish()
                                        }
                                }
                        }

                        override fun onPlayerError(error: PlaybackException) {
                                Log.e("PlayerActivity", "Player error: ${error.message}")
                                // Any error ends the screen without a retry, and the message goes
                                // only to the log.
                                finish()
                        }
                })

                // Prepare player
                exoPlayerInstance.prepare()
                this.player = exoPlayerInstance
        }

        override fun onStart() {
                super.onStart()
                // onStart follows onCreate, so on first launch the prepared player already exists
                // here and starts as soon as it is ready.
                player?.playWhenReady = true
        }

        override fun onStop() {
                super.onStop()
                // Pauses without releasing, so returning to the screen resumes from the same
                // position.
                player?.playWhenReady = false
        }

        override fun onDestroy() {
                super.onDestroy()
                player?.release()
                // Cleared so the activity no longer holds the released instance.
                player = null
        }

        override fun onBackPressed() {
                super.onBackPressed()
                finish()
        }
}
