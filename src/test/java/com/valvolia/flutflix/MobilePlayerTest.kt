/*
 * Checks MobilePlayerActivity, which takes a URL from its intent, hands it to VLC with an
 * ACTION_VIEW intent and finishes. The first test reaches the screen through the channel and
 * Host.build, and the others open it directly with hand-made intents. Host.device registers VLC or
 * leaves it out, so the hand-off either resolves or throws.
 */
package com.valvolia.flutflix

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Job 4: the phone hands the URL to VLC. */
@RunWith(RobolectricTestRunner::class)
class MobilePlayerTest {
    private val url = "https://example.org/a.mp4"

    /**
     * The full lifecycle runs here, so by return the screen has already started VLC or shown a
     * toast.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(MobilePlayerActivity::class.java, intent).setup().get()

    @Test
    fun playVideoHandsTheUrlAndTitleToVlcAndCloses() {
        Host.device()
        Host.call(Host.start(), "playVideo", mapOf("videoUrl" to url, "title" to "A title"))
        // The channel's launch builds the screen, and the screen's own launch of VLC becomes the
        // next started intent.
        val screen = Host.build(Host.nextStarted()!!).setup().get()
        val vlc = Host.nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, vlc.action)
        assertEquals("org.videolan.vlc", vlc.`package`)
        assertEquals(url, vlc.dataString)
        assertEquals("video/*", vlc.type)
        assertEquals("A title", vlc.getStringExtra("title"))
        assertTrue(vlc.getBooleanExtra("from_start", false))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun urlComesFromDataFirstElseFromCleanedExtraText() {
        Host.device()
        // When both data and EXTRA_TEXT are set, data wins and b.mp4 is ignored.
        open(Intent().setData(Uri.parse(url)).putExtra(Intent.EXTRA_TEXT, "https://example.org/b.mp4"))
        assertEquals(url, Host.nextStarted()!!.dataString)
        // Spaces, quotes, brackets and parentheses around the URL must be stripped away, and with
        // no title extra the title falls back to Video.
        open(Intent().putExtra(Intent.EXTRA_TEXT, " \"[($url)]\" "))
        val vlc = Host.nextStarted()!!
        assertEquals(url, vlc.dataString)
        assertEquals("Video", vlc.getStringExtra("title"))
    }

    @Test
    fun missingVlcOrUrlToastsAndCloses() {
        Host.device(vlc = false)
        // Each case must finish the screen with its own toast: a URL without VLC gives the
        // not-installed message, and an empty intent gives the no-URL message.
        for ((intent, toast) in listOf(
            Intent().setData(Uri.parse(url)) to "VLC Player is not installed. Please install VLC from Play Store.",
            Intent() to "No video URL provided",
        )) {
            assertTrue(open(intent).isFinishing)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
    }
}
