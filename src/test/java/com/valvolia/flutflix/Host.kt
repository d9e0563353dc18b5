/*
 * Sets up one Robolectric device for the tests and HostRun, and plays the Dart side of the
 * channel. device prepares the shadow application and package manager, start builds MainActivity
 * so that its engine and handler exist, and call sends a MethodCall on CHANNEL and records every
 * reply as text. nextStarted then pops the intent the app launched, and build turns that intent
 * into a controller so the launched screen can run. device must run before a call for its features
 * and VLC entry to apply.
 */
package com.valvolia.flutflix

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The host's part for the tests and HostRun: the device, Android's launcher, the Dart side. */
object Host {
    /**
     * This must equal the name MainActivity registers under, because the messenger matches names
     * exactly and any other name is answered notImplemented.
     */
    const val CHANNEL = "com.valvolia.flutflix/player"

    /** As on a device, starting an activity that no app answers throws. */
    fun device(feature: String? = null, vlc: Boolean = true) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).checkActivities(true)
        val packageManager = shadowOf(app.packageManager)
        // Null leaves the device a phone, and a feature that is set stays on for the rest of the
        // test.
        if (feature != null) packageManager.setSystemFeature(feature, true)
        if (vlc) {
            val player = ComponentName("org.videolan.vlc", "org.videolan.vlc.Player")
            packageManager.addActivityIfNotPresent(player)
            packageManager.addIntentFilterForActivity(player, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                listOf("http", "https", "file").forEach { addDataScheme(it) }
                addDataType("video/*")
            })
        }
    }

    /**
     * setup runs create through resume, so onCreate has built the engine and
     * configureFlutterEngine has had its chance to set the handler.
     */
    fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Replies are collected rather than returned, so a handler that answers twice or never shows
     * up as two or zero entries. The messenger calls the handler synchronously, so the list is
     * complete on return.
     */
    fun call(main: MainActivity, method: String, arguments: Map<String, String?>): List<String> {
        val answers = ArrayList<String>()
        main.flutterEngine!!.dartExecutor.binaryMessenger.send(CHANNEL, MethodCall(method, arguments),
            object : MethodChannel.Result {
                override fun success(result: Any?) { answers += "success: $result" }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    answers += "error $errorCode: $errorMessage"
                }
                override fun notImplemented() { answers += "not implemented" }
            })
        return answers
    }

    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so each call yields the
     * next launch, or null when none is left.
     */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Builds a controller for whatever class the intent names, with the intent attached; no
     * lifecycle step runs until the caller asks for one.
     */
    @Suppress("UNCHECKED_CAST")
    fun build(intent: Intent): ActivityController<Activity> =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
}
