/*
 * Checks PlayerActivity, the TV screen that plays the URL itself, by following the log lines it
 * writes under the PlayerActivity tag. ExoPlayer reads the item's file to its end in tasks posted
 * to the main looper. A real temporary file therefore lets playback truly end, and the tests pace
 * it by idling or stepping the main looper's shadow.
 */
package com.valvolia.flutflix

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Looper
import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File

/** Job 5: the TV plays the URL in its own screen. */
@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    /**
     * The 20000 zero bytes are read in 8192-byte steps: 8192, 8192, 3616, then -1, so the fourth
     * read reports ENDED.
     */
    private val video = Uri.fromFile(File.createTempFile("video", ".mp4").apply { writeBytes(ByteArray(20000)) })
    private val looper = shadowOf(Looper.getMainLooper())

    private fun build(intent: Intent) = Robolectric.buildActivity(PlayerActivity::class.java, intent)

    private fun log() = ShadowLog.getLogsForTag("PlayerActivity").map { it.msg }

    @Test
    fun playVideoOnTvPlaysTheUrlToItsEndAndCloses() {
        Host.device("android.software.leanback")
        // A file: URI is opened with FileInputStream, so no network is needed.
        Host.call(Host.start(), "playVideo", mapOf("videoUrl" to "$video"))
        val screen = Host.build(Host.nextStarted()!!).setup().get()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.requestedOrientation)
        assertTrue(screen.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertEquals(listOf("Playing video URL: $video", "Buffering...", "Player ready", "Playback ended"), log())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun noUrlOrAPlayerErrorCloses() {
        // An intent without data must finish the screen during setup.
        assertTrue(build(Intent()).setup().get().isFinishing)
        // A missing file makes the open throw, the player reports the error and the screen
        // finishes; the logged message starts with the path.
        assertTrue(build(Intent().setData(Uri.parse("file:///nowhere/a.mp4"))).setup().get().isFinishing)
        assertTrue(log().last().startsWith("Player error: /nowhere/a.mp4"))
    }

    @Test
    fun destroyReleasesReadyPlaysStopPausesStartResumes() {
        // The looper is idled only after destroy, and Buffering must never appear, because release
        // drops every task still pending on the player's handler.
        build(Intent().setData(video)).create().start().stop().destroy()
        looper.idle()
        assertFalse(log().contains("Buffering..."))

        // A stopped screen that is then idled must not finish, so stop keeps playback from
        // reaching its end.
        val stopped = build(Intent().setData(video)).create().start().stop()
        looper.idle()
        assertFalse(stopped.get().isFinishing)

        val controller = build(Intent().setData(video)).create().start().resume()
        // Only the first pending task runs, so pause and stop arrive before playback has ended.
        looper.runOneTask()
        controller.pause().stop()
        looper.idle()
        assertFalse(controller.get().isFinishing)
        // Starting again and idling lets the reads reach the end, which finishes the screen.
        controller.start()
        looper.idle()
        assertTrue(controller.get().isFinishing)
    }
}
