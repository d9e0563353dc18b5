/*
 * Drives MainActivity's method channel the way the Dart side would and checks both the reply and
 * the intent it launches. Each test builds MainActivity with Host.start, sends one call through
 * Host.call and takes the launched intent from Host.nextStarted. Routing is steered by switching
 * package manager features between calls.
 */
package com.valvolia.flutflix

import android.content.ComponentName
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 1 to 3: the start, the playVideo call and the routing by device. */
@RunWith(RobolectricTestRunner::class)
class ChannelTest {
    /**
     * The same URL goes in as videoUrl and must come back unchanged as the intent's data and
     * EXTRA_TEXT.
     */
    private val url = "https://example.org/a.mp4"

    @Test
    fun startRegistersTheHandlerThatAnswersBadCallsOnce() {
        val main = Host.start()
        // A playVideo call without videoUrl is refused with INVALID_URL, and a list of exactly one
        // entry shows that the call was answered once.
        assertEquals(listOf("error INVALID_URL: Video URL is required"), Host.call(main, "playVideo", mapOf("title" to "A")))
        // A method name the handler does not know answers notImplemented, even when its arguments
        // are valid.
        assertEquals(listOf("not implemented"), Host.call(main, "stop", mapOf("videoUrl" to url)))
    }

    @Test
    fun playVideoStartsThePhonePlayerAndAnswersSuccess() {
        Host.device()
        assertEquals(listOf("success: Video player launched successfully"),
            Host.call(Host.start(), "playVideo", mapOf("videoUrl" to url, "title" to "A title")))
        val intent = Host.nextStarted()!!
        assertEquals(MobilePlayerActivity::class.java.name, intent.component!!.className)
        assertEquals(url, intent.dataString)
        assertEquals(url, intent.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("A title", intent.getStringExtra("title"))
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun eitherTvFeatureRoutesToThePlayerActivity() {
        // Each feature is switched on alone and off again before the next, so either one by itself
        // must route to PlayerActivity.
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        for (feature in listOf("android.software.leanback", "android.hardware.type.television")) {
            packageManager.setSystemFeature(feature, true)
            Host.call(Host.start(), "playVideo", mapOf("videoUrl" to url))
            assertEquals(PlayerActivity::class.java.name, Host.nextStarted()!!.component!!.className)
            packageManager.setSystemFeature(feature, false)
        }
    }

    @Test
    fun aFailedLaunchAnswersPlayerErrorOnce() {
        Host.device()
        val app = RuntimeEnvironment.getApplication()
        // Host.device turned activity checks on, so removing MobilePlayerActivity makes the launch
        // throw, and that must come back as a single PLAYER_ERROR answer.
        shadowOf(app.packageManager).removeActivity(ComponentName(app, MobilePlayerActivity::class.java))
        val answers = Host.call(Host.start(), "playVideo", mapOf("videoUrl" to url))
        assertEquals(1, answers.size)
        assertTrue(answers[0].startsWith("error PLAYER_ERROR: Failed to launch video player"))
    }
}
